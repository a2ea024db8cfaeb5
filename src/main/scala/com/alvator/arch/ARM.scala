package com.alvator.arch

import scala.collection.mutable.ListBuffer

/**
 * Automatic resource management: what the block manages is closed when it ends, also when it
 * throws, the last managed first.
 */
class ARM {
  private val resources = ListBuffer.empty[AutoCloseable]

  def manage[R <: AutoCloseable](resource: R): R = {
    resource +=: resources
    resource
  }

  private def close(): Unit = resources.foreach(_.close())
}

object ARM {
  def run[T](fn: ARM => T): T = {
    val arm = new ARM
    try fn(arm)
    finally arm.close()
  }
}
