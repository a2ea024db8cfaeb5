/*
 * Represents a byte payload streamed as an Observable of chunks, built from a UTF-8 string, array,
 * file or stream and joined with +; toFullT gathers any variant into one array.
 */
package com.alvator.arch

import java.io.File
import java.nio.charset.Charset

import monix.eval.Task
import monix.reactive.Observable

trait DataBytes {
  def observable: Observable[Array[Byte]]

  /**
   * This one's chunks followed by db's.
   */
  def +(db: DataBytes): DataBytes = ObservableDataBytes(observable ++ db.observable)
}

object DataBytes {
  val UTF_8: Charset = Charset.forName("UTF-8")

  def apply(s: String): DataBytes = FullDataBytes(s.getBytes(UTF_8))
  def apply(bytes: Array[Byte]): DataBytes = FullDataBytes(bytes)
  def apply(file: File): DataBytes = FileDataBytes(file)
  def apply(ob: Observable[Array[Byte]]): DataBytes = ObservableDataBytes(ob)
  def empty: DataBytes = NoDataBytes

  def toFullT(db: DataBytes): Task[FullDataBytes] =
    db match {
      case o: ObservableDataBytes =>
        // Buffers all chunks in a list, then flattens them in order: chunks [1,2] and [3] give
        // [1,2,3].
        o.observable.toListL.map(lab => FullDataBytes(lab.toArray.flatten))
      case NoDataBytes => Task.now(FullDataBytes.empty)
      case fdb: FullDataBytes => Task.now(fdb)
      case FileDataBytes(file) => Task(FullDataBytes(file.data))
    }
}
