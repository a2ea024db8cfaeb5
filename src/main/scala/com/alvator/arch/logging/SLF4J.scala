/*
 * Wraps an SLF4J logger named at construction: SLF4J forwards each call straight to it, and SLF4JT
 * wraps the same calls in Tasks so nothing is logged until a Task runs.
 */
package com.alvator.arch.logging

import com.alvator.arch.{LoggingHelper, LoggingInterface, LoggingInterfaceT}
import monix.eval.Task
import org.slf4j.{Logger, LoggerFactory}

class SLF4J(name: String) extends LoggingInterface {
  val logger: Logger = LoggerFactory.getLogger(name)

  /**
   * Checks from most to least verbose, so the first enabled level is the finest one; a logger with
   * Info enabled but not Debug reports Info.
   */
  def getLevel: LoggingHelper.Level =
    if (logger.isTraceEnabled) LoggingHelper.Trace
    else if (logger.isDebugEnabled) LoggingHelper.Debug
    else if (logger.isInfoEnabled) LoggingHelper.Info
    else if (logger.isWarnEnabled) LoggingHelper.Warn
    else if (logger.isErrorEnabled) LoggingHelper.Error
    else LoggingHelper.Off

  def debug(s: String): Unit = logger.debug(s)
  def info(s: String): Unit = logger.info(s)
  def warn(s: String): Unit = logger.warn(s)
  def warn(t: Throwable): Unit = logger.warn(t.toString, t)
  def error(s: String): Unit = logger.error(s)
  def error(s: String, t: Throwable): Unit = logger.error(s, t)
}

class SLF4JT(name: String) extends LoggingInterfaceT {
  private val log = new SLF4J(name)

  def debug(s: String): Task[Unit] = Task(log.debug(s))
  def info(s: String): Task[Unit] = Task(log.info(s))
  def warn(s: String): Task[Unit] = Task(log.warn(s))
  def error(s: String): Task[Unit] = Task(log.error(s))
}
