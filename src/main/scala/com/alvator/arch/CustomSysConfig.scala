/*
 * Wraps a caller-supplied Config as a SystemConfig that runs on the global execution context.
 */
package com.alvator.arch

import com.typesafe.config._

import scala.concurrent._

class CustomSysConfig(val config: Config) extends SystemConfig {
  lazy val exeCxt: ExecutionContextExecutor = ExecutionContext.global

  val info: String = "CustomSysConfig"
}
