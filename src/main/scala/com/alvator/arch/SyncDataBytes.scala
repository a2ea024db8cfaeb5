/*
 * Payloads whose full contents and size can be read directly, without streaming.
 */
package com.alvator.arch

trait SyncDataBytes extends DataBytes {
  def bytes: Array[Byte]
  def length: Long
}
