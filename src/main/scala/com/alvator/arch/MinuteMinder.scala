/*
 * Sink for named counters, gauges and timings; doLoad takes a by-name block and returns a value of
 * its type.
 */
package com.alvator.arch

trait MinuteMinder
{
  def bump (s: String): Unit
  def bump (s: String, i: Int): Unit
  def load (s: String): Unit
  def unload (s: String): Unit
  def gauge (s: String, value: Int): Unit
  def timing (s: String, elapsed: Long): Unit
  def doLoad [T] (s: String) (fn: => T): T
}
