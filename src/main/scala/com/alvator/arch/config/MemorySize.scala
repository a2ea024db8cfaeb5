package com.alvator.arch.config

/**
 * A size in bytes, read from a config value such as "512k".
 */
final case class MemorySize(bytes: Long)
