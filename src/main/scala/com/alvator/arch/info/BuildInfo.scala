package com.alvator.arch.info

/**
 * Immutable case class: two values are equal only when all four fields match, and hashing follows
 * the same fields.
 */
final case class BuildInfo(elxVersion: String, elxBuild: String, elxCopyright: String, majorVersion: Int)
