/*
 * Wraps a circe Json value; Pure.map returns a new Pure holding the function's result.
 */
package com.alvator.arch

import io.circe.Json

trait JsonHolder {
  def json: Json
  def map(fn: Json => Json): JsonHolder
}

object JsonHolder {
  final case class Pure(json: Json) extends JsonHolder {
    override def map(fn: Json => Json): JsonHolder = Pure(fn(json))
  }

  def pure(json: Json): Pure = Pure(json)
}
