/*
 * Holds the US-ASCII charset as a shared constant for encoding.
 */
package com.alvator.arch

import java.nio.charset.{Charset, StandardCharsets}

object Crypt {
  val ASCII_ENCODING: Charset = StandardCharsets.US_ASCII
}
