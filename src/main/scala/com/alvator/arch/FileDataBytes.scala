/*
 * Exposes a file's bytes; its stream opens a new FileInputStream on each subscription, deferred
 * inside a Task.
 */
package com.alvator.arch

import java.io.{File, FileInputStream}

import monix.eval.Task
import monix.reactive.Observable

case class FileDataBytes(file: File) extends SyncDataBytes {
  override def observable: Observable[Array[Byte]] = Observable.fromInputStream(Task(new FileInputStream(file)))
  override def bytes: Array[Byte] = file.data
  override def length: Long = file.length
}
