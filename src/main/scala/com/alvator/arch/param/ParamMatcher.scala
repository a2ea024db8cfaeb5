package com.alvator.arch.param

import com.alvator.arch.param.ParamMatcher._

import scala.annotation.tailrec

object ParamMatcher {
  val Dollar: Int = '$'
  val OpenCurly: Int = '{'

  def matches(s: String): List[Match] = new ParamMatcher(s).find(0)

  final case class Match(start: Int, end: Int, param: Parameter)
}

class ParamMatcher(val string: String) {
  val length: Int = string.length

  private def find(from: Int): List[Match] = find(from, Nil)

  @tailrec
  private def find(from: Int, ret: List[Match]): List[Match] = {
    if (from == length) ret
    else {
      val ch = charAt(from)
      find(from + 1, ret ++ (
        if (ch != Dollar) Nil
        else {
          val ch2 = charAt(from + 1)
          if (ch2 != OpenCurly) Nil
          else {
            val pos = closePos(from + 2)
            if (pos < 0) Nil
            else List(buildMatch(from, pos + 1))
          }
        }))
    }
  }

  private def closePos(pos: Int): Int = charAt(pos) match {
    case '}' => pos
    case '\u0000' => -1
    case '\\' => closePos(pos + 2)
    case _ => closePos(pos + 1)
  }

  // The text between "${" and "}" holds name#type#default; a backslash escapes the next character.
  private def buildMatch(start: Int, end: Int): Match = {
    val name = new StringBuilder
    val paramType = new StringBuilder
    val defaultValue = new StringBuilder
    splitFields(Array(name, paramType, defaultValue), 0, string.substring(start + 2, end - 1), false)
    def text(sb: StringBuilder): String = sb.toString.trim
    Match(start, end, Parameter(text(name), text(paramType), text(defaultValue)))
  }

  @tailrec
  private def splitFields(fields: Array[StringBuilder], idx: Int, seq: Seq[Char], escape: Boolean): Unit = {
    seq.headOption match {
      case None => ()
      case Some(ch) =>
        if (escape) {
          fields(idx).append(ch)
          splitFields(fields, idx, seq.drop(1), false)
        } else ch match {
          case '\\' => splitFields(fields, idx, seq.drop(1), true)
          case '#' =>
            if (idx + 1 >= fields.length) ()
            else splitFields(fields, idx + 1, seq.drop(1), false)
          case _ => fields(idx).append(ch)
            splitFields(fields, idx, seq.drop(1), false)
        }
    }
  }

  private def charAt(idx: Int): Char = {
    if (idx >= length) 0
    else string.charAt(idx)
  }
}
