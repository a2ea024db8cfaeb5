/*
 * Wraps a chunk stream without bytes or length; toFullT gathers it into memory.
 */
package com.alvator.arch

import monix.reactive.Observable

case class ObservableDataBytes(observable: Observable[Array[Byte]]) extends DataBytes
