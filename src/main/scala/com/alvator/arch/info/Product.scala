/*
 * Immutable pairing of a product name with its integer major version.
 */
package com.alvator.arch.info

final case class Product(name: String, majorVersion: Int)
