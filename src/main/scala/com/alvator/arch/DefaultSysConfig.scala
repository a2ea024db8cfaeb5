/*
 * Default SystemConfig singleton that uses the global execution context.
 */
package com.alvator.arch

import com.typesafe.config._

import scala.concurrent._

object DefaultSysConfig extends SystemConfig {
  lazy val exeCxt: ExecutionContextExecutor = ExecutionContext.global

  /**
   * Lazy, so the standard configuration is loaded on first access rather than when the object
   * initialises.
   */
  lazy val config: Config = ConfigFactory.load

  val info: String = "DefaultSysConfig"
}
