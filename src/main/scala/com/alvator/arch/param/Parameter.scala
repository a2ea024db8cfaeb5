/*
 * Models a typed parameter with a default value and the names it depends on; the three-argument
 * factory takes those dependencies from the name itself.
 */
package com.alvator.arch.param

import java.util.regex.Pattern

final case class Parameter(
  name:String,
  paramType:String,
  defaultValue:String,
  dependencies:Set[String]) {
  def this(
    name:String,
    paramType:String,
    defaultValue:String) =  this(name, paramType, defaultValue, Set.empty[String])
  def dependenciesArray():Array[String] = dependencies.toArray
}

object Parameter {
  val NameRegexp = """([^<]+)<([^>]+)>(.*)"""
  val NamePatterm = Pattern.compile(NameRegexp)

  def apply(name:String, paramType:String, defaultValue:String):Parameter = {
    val (n, d) = splitName(name)
    new Parameter(n, paramType, defaultValue, d)
  }
  def apply(
    name:String, 
    paramType:String, 
    defaultValue:String, 
    dependencies:Array[String]):Parameter = new Parameter(name, paramType, defaultValue, dependencies.toSet)

  /**
   * Example: "port<host,user>" yields ("port", Set("host","user")); anything after ">" is dropped,
   * and a name without a bracketed list comes back whole with no dependencies.
   */
  def splitName(s:String):(String,Set[String]) = {
    val n = NamePatterm.matcher(s)
    if (n.find) (n.group(1), n.group(2).split(",").toSet) else (s, Set.empty[String])
  }
}
