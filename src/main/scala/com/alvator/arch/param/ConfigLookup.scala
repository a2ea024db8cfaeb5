/*
 * Resolves a name to a string, first from the Config obtained through Elixir, then from JVM system
 * properties.
 */
package com.alvator.arch.param
import com.alvator.arch.Elixir
import com.typesafe.config.Config

object ConfigLookup {

  val config: Config = Elixir.get[Config]

  def apply(): String => Option[String] = lookup

  def lookup(name: String): Option[String] = {

    if (config.hasPath(name)) Some(String.valueOf(config.getAnyRef(name)))
    else Option(System.getProperty(name))
  }
}
