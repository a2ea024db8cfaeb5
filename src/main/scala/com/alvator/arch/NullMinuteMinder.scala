/*
 * Discards every metric call; doLoad still runs its block once and returns the result, so wrapped
 * work proceeds.
 */
package com.alvator.arch

object NullMinuteMinder extends MinuteMinder
{
  def bump (s: String): Unit = ()

  def bump (s: String, i: Int): Unit = ()

  def load (s: String): Unit = ()

  def unload (s: String): Unit = ()

  def gauge (s: String, value: Int): Unit = ()

  def timing (s: String, elapsed: Long): Unit = ()

  override def doLoad [T] (s: String) (fn: => T): T = fn
}
