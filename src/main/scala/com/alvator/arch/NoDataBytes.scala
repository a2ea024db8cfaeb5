/*
 * Empty payload: appending returns the other side unchanged, and its stream emits one empty chunk.
 */
package com.alvator.arch

import monix.reactive.Observable

case object NoDataBytes extends SyncDataBytes {

  override def +(db: DataBytes) = db
  override val bytes = new Array[Byte](0)
  override val length = 0L
  override def observable: Observable[Array[Byte]] = Observable.now(bytes)
}
