/*
 * Reads Typesafe Config trees into Scala maps or into values decoded by circe. decode renders the
 * whole root as plain JSON with comments dropped and parses it with the given Decoder. The
 * two-argument getters read only the direct children of the named object, while the one-argument
 * getStringMap walks every nested object.
 */
package com.alvator.arch.util

import com.typesafe.config.{Config, ConfigObject, ConfigRenderOptions, ConfigValue}
import io.circe
import io.circe.Decoder

import scala.jdk.CollectionConverters._

object ConfigUtil {
  val jsonOptions: ConfigRenderOptions = ConfigRenderOptions.defaults.setJson(true).setComments(false).setOriginComments(false)

  def decode[T](config: Config)(implicit decoder: Decoder[T]): Either[circe.Error, T] =
    io.circe.parser.decode[T](config.root.render(jsonOptions))

  def getStringMap(config: Config, name: String): Map[String, String] = {
    val all = config.getConfig(name)
    // Each direct child is read with getString, so a child that is itself an object makes the call
    // fail.
    config.getObject(name).keySet.asScala.map{key => key -> all.getString(key)}.toMap
  }

  def getConfigMap(config: Config, name: String): Map[String, Config] = {
    val all = config.getConfig(name)
    config.getObject(name).keySet.asScala.map{key => key -> all.getConfig(key)}.toMap
  }

  def getStringMap(config: Config): Map[String, String] = {
    // Flattens nested objects into dotted key paths.
    def collectKeys(c: ConfigObject, prefix: String, keys: Set[String]): Set[String] = {
      var result = keys
      val iter = c.entrySet.iterator
      while (iter.hasNext) {
        val entry = iter.next
        entry.getValue match {
          case childObject: ConfigObject =>
            result = result ++
              collectKeys(childObject, prefix + entry.getKey + ".", Set.empty[String])
          case _: ConfigValue =>
            result = result + (prefix + entry.getKey)
        }
      }
      result
    }
    val keys = collectKeys(config.root, "", Set.empty[String])
    // Each collected leaf path is read back as a string; {a {b = 1}} yields "a.b" -> "1".
    keys.map(key => key -> config.getString(key)).toMap
  }
}
