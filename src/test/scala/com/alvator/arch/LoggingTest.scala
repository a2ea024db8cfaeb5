/*
 * Tests HourlyLogger's throttling against a Recorder that keeps lines newest first, and
 * LoggingHelperT's deferred logging as captured from standard error.
 */
package com.alvator.arch

import java.io.{ByteArrayOutputStream, PrintStream}

import monix.execution.Scheduler.Implicits.global
import org.junit.Assert._
import org.junit.Test

object LoggingTest {
  class Recorder(val getLevel: LoggingHelper.Level) extends LoggingInterface {
    /**
     * Lines are prepended, so the list reads newest first.
     */
    var lines = List.empty[String]
    def debug(s: String): Unit = lines ::= s
    def info(s: String): Unit = lines ::= s
    def warn(s: String): Unit = lines ::= s
    def warn(t: Throwable): Unit = lines ::= t.toString
    def error(s: String): Unit = lines ::= s
    def error(s: String, t: Throwable): Unit = lines ::= s
  }
  object Job extends LoggingHelperT
}

class LoggingTest {
  import LoggingTest._

  @Test def hourlyLoggerPassesEachMessageOncePerHour(): Unit = {
    val recorder = new Recorder(LoggingHelper.Info)
    val hourly = new HourlyLogger(recorder)
    Seq("disk low", "disk low", "disk full").foreach(hourly.warn(_))
    // The repeated "disk low" is dropped within the hour, and each message passed on gets the
    // "[HourlyLogger] " prefix.
    assertEquals(List("[HourlyLogger] disk full", "[HourlyLogger] disk low"), recorder.lines)

    val quiet = new Recorder(LoggingHelper.Error)
    new HourlyLogger(quiet).warn("disk low")
    new HourlyLogger(quiet).error("failed")
    // At Error level the warning is not passed on, while the error is.
    assertEquals(List("[HourlyLogger] failed"), quiet.lines)
  }

  @Test def loggingHelperTLogsWhenItsTaskRuns(): Unit = {
    val err = new ByteArrayOutputStream
    val saved = System.err
    System.setErr(new PrintStream(err, true))
    try {
      val task = Job.log.warn("started")
      // Nothing is written when the Task is made; the line appears only after runSyncUnsafe.
      assertEquals("", err.toString)
      task.runSyncUnsafe()
    } finally System.setErr(saved)
    assertTrue(err.toString, err.toString.contains("WARN com.alvator.arch.LoggingTest$Job - started"))
  }
}
