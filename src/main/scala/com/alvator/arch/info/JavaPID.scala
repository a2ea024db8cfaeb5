/*
 * Reads the JVM runtime name once, when the object first initialises, and logs it. If the
 * management-bean lookup throws, the value falls back to "Unknown".
 */
package com.alvator.arch.info

import java.lang.management.ManagementFactory

import com.alvator.arch.LoggingHelper2

import scala.util.Try

object JavaPID extends LoggingHelper2 {
  val value: String = Try({
    val runtimeBean = ManagementFactory.getRuntimeMXBean

    /* Get name representing the running Java virtual machine.  */
    val jvmName = runtimeBean.getName
    log.info ("JVM Name = " + jvmName)
    jvmName
  })
    .toOption
    .getOrElse("Unknown")

  /**
   * Printing the value forces the one-time lookup if it has not yet run.
   */
  def main(args: Array[String]): Unit = {
    println (JavaPID.value)
  }
}
