package com.alvator.arch

import monix.eval.Task

trait LoggingInterface {
  def getLevel: LoggingHelper.Level
  def debug(s: String): Unit
  def info(s: String): Unit
  def warn(s: String): Unit
  def warn(t: Throwable): Unit
  def error(s: String): Unit
  def error(s: String, t: Throwable): Unit
}

/**
 * Each call returns a Task that logs when it runs, not before.
 */
trait LoggingInterfaceT {
  def debug(s: String): Task[Unit]
  def info(s: String): Task[Unit]
  def warn(s: String): Task[Unit]
  def error(s: String): Task[Unit]
}
