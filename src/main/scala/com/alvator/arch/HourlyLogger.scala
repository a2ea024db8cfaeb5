/*
 * Wraps a logger so that each distinct warning or error text is logged at most once per clock
 * hour, with an [HourlyLogger] prefix.
 */
package com.alvator.arch

class HourlyLogger(log: LoggingInterface) {

  val level: Int = log.getLevel.level
  val isWarn: Boolean = level >= LoggingHelper.Warn.level
  val isError: Boolean = level >= LoggingHelper.Error.level

  private var currentHour = -1
  private val messages = new scala.collection.mutable.HashSet[String]

  private def testAndApply(s: String, fn: String => Unit): Unit = {
    val hour = getCurrentHour
    synchronized {
      // When the hour changes, the seen set is cleared, so messages repeat again.
      if (hour != currentHour) {
        currentHour = hour
        messages.clear()
        messages += s
        fn(s"[HourlyLogger] $s")
      }
      else if (!messages.contains(s)) {
        messages += s
        fn(s"[HourlyLogger] $s")
      }
    }
  }

  /**
   * Gives hours since the epoch. For example, 7,200,000 ms gives 2.
   */
  private def getCurrentHour: Int = (System.currentTimeMillis / (3600 * 1000)).toInt

  /**
   * The message is built only when the level check passes.
   */
  def warn(fs: => String): Unit = if (isWarn) testAndApply(fs, log.warn)

  def error(fs: => String): Unit = if (isError) testAndApply(fs, log.error)

}
