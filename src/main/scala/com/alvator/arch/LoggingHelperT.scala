/*
 * Supplies a log created on first use, named from the runtime class.
 */
package com.alvator.arch

import com.alvator.arch.logging.SLF4JT

trait LoggingMixinT {
  def log: LoggingInterfaceT
}

trait LoggingHelperT extends LoggingMixinT {
  lazy val log: LoggingInterfaceT = new SLF4JT(LoggingHelper.logName(this.getClass))
}
