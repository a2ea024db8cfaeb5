package com.alvator.arch.param

import com.alvator.arch.LoggingHelper

final case class LookupInfo(ds: String, field: String, params: Map[String,String])

object ParameterHelper extends LoggingHelper {

  def getChoices(choice: String): Array[String] = {
    val buff = trimChoice(choice.trim)
    // split on commas not preceded by a backslash, then unescape
    val parts = buff.split("""(?<=[^\\])[\,]""")
    parts.map (part => part.replaceAll("""[\\](.)""", "$1"))
  }

  def getLookup(lookup: String): LookupInfo = {
    val buff = trimLookup(lookup.trim)
    val parts = buff.split("""(?<=[^\\])[\,]""")
    val splits = parts.map (part => part.replaceAll("""[\\](.)""", "$1"))
    // first two entries are the data source and field, the rest are key=value params
    val (base, extras) = splits.splitAt(2)
    // A repeated key keeps its last value.
    val params = extras.foldLeft(Map.empty[String, String]) { (map, item) => map + keyValue(item) }

    // Fewer than two entries makes base(1) throw an ArrayIndexOutOfBoundsException.
    LookupInfo(base(0), base(1), params)
  }

  private def trimChoice(s: String): String = s.stripPrefix("choice(").stripSuffix(")")

  private def trimLookup(s: String): String = s.stripPrefix("lookup(").stripSuffix(")")

  private def keyValue(s: String) = {
    // Only the first '=' splits, so "a=b=c" gives key "a" and value "b=c".
    val idx = s.indexOf("=")
    if (idx < 0) (s, "")
    else (s.substring(0, idx), s.substring(idx + 1))
  }
}
