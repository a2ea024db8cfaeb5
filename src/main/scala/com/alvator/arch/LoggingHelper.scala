package com.alvator.arch

import com.alvator.arch.logging.SLF4J

object LoggingHelper {
  /**
   * More verbose levels carry higher numbers, so a logger at Info is also at Warn and Error.
   */
  sealed abstract class Level(val level: Int)
  case object Off extends Level(0)
  case object Error extends Level(1)
  case object Warn extends Level(2)
  case object Info extends Level(3)
  case object Debug extends Level(4)
  case object Trace extends Level(5)

  /**
   * Scala objects compile to a class ending in '$', which is dropped from the logger name.
   */
  def logName(cls: Class[_]): String = cls.getName.stripSuffix("$")
}

trait LoggingHelper extends LoggingHelper2 {
  def warn(s: String): Unit = log.warn(s)
}

trait LoggingHelper2 {
  /**
   * Built on first use, named after the runtime subclass, not this trait.
   */
  lazy val log: LoggingInterface = new SLF4J(LoggingHelper.logName(this.getClass))
}
