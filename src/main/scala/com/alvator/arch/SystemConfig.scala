/*
 * Contract that bundles an execution context, a Typesafe Config and a descriptive label.
 */
package com.alvator.arch

import scala.concurrent._

import com.typesafe.config._

trait SystemConfig {
  def exeCxt: ExecutionContext
  def config: Config
  def info: String
}
