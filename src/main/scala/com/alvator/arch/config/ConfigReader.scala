package com.alvator.arch.config

import com.typesafe.config.Config

/**
 * Reads the value at path of config as an A; a missing path or a value of another type throws.
 */
trait ConfigReader[A] {
  def apply(path: String, config: Config): A
}

object ConfigReader {
  private def reader[A](fn: (Config, String) => A): ConfigReader[A] = (path: String, config: Config) => fn(config, path)

  implicit val stringReader: ConfigReader[String] = reader(_.getString(_))
  implicit val intReader: ConfigReader[Int] = reader(_.getInt(_))
  implicit val longReader: ConfigReader[Long] = reader(_.getLong(_))
  implicit val doubleReader: ConfigReader[Double] = reader(_.getDouble(_))
  implicit val booleanReader: ConfigReader[Boolean] = reader(_.getBoolean(_))
  implicit val memorySizeReader: ConfigReader[MemorySize] = reader((c, p) => MemorySize(c.getMemorySize(p).toBytes))
}
