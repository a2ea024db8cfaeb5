/*
 * Holds bytes already in memory, streamed as a single chunk; length is computed once at
 * construction.
 */
package com.alvator.arch

import monix.reactive.Observable

object FullDataBytes {
  val empty = FullDataBytes(new Array[Byte](0))
}

case class FullDataBytes(bytes: Array[Byte]) extends SyncDataBytes {
  override val length = bytes.length.toLong
  override def observable: Observable[Array[Byte]] = Observable.now(bytes)
}
