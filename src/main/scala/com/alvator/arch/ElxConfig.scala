/*
 * Wraps a Typesafe Config with a relative path, so settings can be reached by chained dynamic
 * field access and then read as a type through an implicit ConfigReader.
 */
package com.alvator.arch

import com.alvator.arch.config._
import com.typesafe.config.{Config, ConfigFactory}

import scala.language.dynamics
import scala.util.Try

object ElxConfig {
  type MemorySize = com.alvator.arch.config.MemorySize
  val MemorySize: com.alvator.arch.config.MemorySize.type = com.alvator.arch.config.MemorySize
}

final case class ElxConfig(relConfig: Config, relPath: String = "") extends Dynamic {

  def as[A: ConfigReader]: A = implicitly[ConfigReader[A]].apply(relPath, relConfig)

  /**
   * Returns None when the path is absent or when the reader throws.
   */
  def asOption[A: ConfigReader]: Option[A] =
    if (relConfig.hasPath(relPath)) Try(this.as[A]).toOption else None

  def selectDynamic(name: String): ElxConfig = {
    // Keeps only the newest segment as the path and narrows the config to its parent. For example,
    // conf.db.port becomes ElxConfig(root.getConfig("db"), "port"). A missing path yields an empty
    // config.
    val conf = relPath.nonEmpty match {
      case false                                          => relConfig
      case true if relConfig.hasPath(s"$relPath.$name")   => relConfig.getConfig(relPath)
      case _                                              => ConfigFactory.empty()
    }
    ElxConfig(conf, name)
  }

}
