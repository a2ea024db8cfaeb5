package com.alvator.arch

/**
 * A MIME type held as its "type/subtype" string, e.g. MimeType("image/png").
 */
final case class MimeType(value: String)

object MimeTypes {
  val DEFAULT: MimeType = MimeType("application/octet-stream")
}
