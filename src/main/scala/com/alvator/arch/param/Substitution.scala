/*
 * Expands ${...} placeholders in strings. The synchronous substitute removes ${--...--} comments
 * and walks ParamMatcher matches. An @Timestamp(pattern) name is rendered as the current
 * date-time, optionally shifted by a day, month or year offset. Any other name is resolved by the
 * lookup function, then by the parameter's default, then by a JVM system property. The Future and
 * Task variants first collect the keys with getRequiredKeys, resolve them asynchronously, and pass
 * the results to the synchronous path through a Mapper. Mapper, ConfigMapper and ScriptMapper are
 * interchangeable lookup functions.
 */
package com.alvator.arch.param

import com.alvator.arch.{Elixir, ScriptEngine, LoggingHelper2}
import scala.util.{Try, Success, Failure}
import scala.concurrent.{ExecutionContext, Future}
import monix.eval.Task
import java.time._
import java.time.format._
import javax.script.ScriptContext
import com.typesafe.config.Config

object Substitution extends LoggingHelper2 {

  def stripComments(s: String) =
    if (s != null)
      // The greedy .* means that when two comments sit on one line, everything from the first ${--
      // to the last --} is removed.
      s.replaceAll(Comments, "")
    else
      null
    
  /**
   * A lookup returns None for an unknown key, which lets substitute fall through to the next
   * source.
   */
  type PFSS = (String => Option[String])
  type FPFSS = (String => Future[Option[String]])
  type TPFSS = (String => Task[Option[String]])

  @Deprecated
  def substitute(s: String, fmap: FPFSS)(implicit exeCxt: ExecutionContext): Future[String] = {
    val needed = getRequiredKeys(s)
    val all = needed.map(n => fmap(n).map(optv => optv.map(v => (n, v))))
    // Keys whose lookup yields None are dropped from the map, so defaults and system properties
    // still apply to them; one failed future fails the whole result.
    Future.sequence(all).map(set => substitute(s, new Mapper(set.flatMap(m => m).toMap)))
  }

  def substitute(s: String, tmap: TPFSS): Task[String] = {
    val needed = getRequiredKeys(s)
    val all = needed.map(n => tmap(n).map(optv => optv.map(v => (n,v))))
    // Lookups run in parallel, with the same dropping of None results as the Future variant.
    Task.parSequence(all).map(set => substitute(s, new Mapper(set.flatMap(m => m).toMap)))
  }
    
  def substitute(ins: String, map: Map[String, String]): String =
    substitute(ins, new Mapper(map))

  def substitute(ins: String, map: PFSS): String = {
    if (ins == null)
      return null

    val s = stripComments(ins)
    if (s.indexOf("${") < 0)
      return s

    val sb = new StringBuilder
    var prev = 0

    // prev marks the end of the previous match, so the literal text between placeholders is copied
    // unchanged.
    ParamMatcher.matches(s).foreach { m =>
      val name = ignoreDependencies(m.param.name)
      TimestampRegEx.findFirstMatchIn(name) match {
        case Some(groups) =>
          if (prev < m.start) sb.append(s.substring(prev, m.start))
          val pattern = groups.group(1)
          // For "@Timestamp(yyyyMMdd) -1d", group 1 is "yyyyMMdd" and group 2 is "-1d", so
          // yesterday at midnight is formatted; without an offset the current time of day is kept.
          val timestamp = if (Option(groups.group(2)).isDefined) {
            adjust(LocalDate.now(), groups.group(2).trim).map(_.atStartOfDay).getOrElse(LocalDateTime.now)
          } else {
            LocalDateTime.now
          }
          try {
            sb append DateTimeFormatter.ofPattern(pattern).format(timestamp)
          } catch {
            case ex: Exception => throw new IllegalArgumentException(s"Error in $name processing: ${ex.toString}", ex)
          }
        case None =>
          if (prev < m.start) sb.append(s.substring(prev, m.start))
          // When no source has a value, nothing is appended and the placeholder disappears from
          // the output.
          val substStr = map(name).orElse(defaultValue(m.param)).orElse(systemProperty(name))
          substStr match {
            case Some(value) => sb.append(offsetDate(m,value))
            case None        => ()
          }
      }
      prev = m.end
    }
    sb.append(s.substring(prev))
    sb.toString
  }

  /**
   * Returns null for null input, and otherwise the names (with dependency suffixes removed) that
   * need a lookup; timestamp names are skipped because they are computed locally.
   */
  def getRequiredKeys(ins: String): Set[String] = {
    if (ins == null)
      return null

    val s = stripComments(ins)
    if(s.indexOf("${") < 0)
      return Set.empty[String]

    val result = new scala.collection.mutable.HashSet[String]
    ParamMatcher.matches(s).foreach { m =>
      val name = ignoreDependencies(m.param.name)
      TimestampRegEx.findFirstMatchIn(name) match {
        case Some(_) =>
        case None => result += name
      }
    }
    result.toSet
  }

  /**
   * Only "date" parameters with a signed value are shifted; for example "-3" becomes today minus
   * three days in yyyy-MM-dd form, and anything else is returned as given.
   */
  def offsetDate(m: ParamMatcher.Match, value: String) =
    m.param.paramType match {
      case "date" if (value != null) =>
          adjust(LocalDate.now(), value).map(d => DateTimeFormatter.ISO_DATE.format(d)).getOrElse(value)
      case _ => value
  }

  /**
   * "+2m" gives cal plus two months; a value without a leading sign gives None.
   */
  def adjust(cal: LocalDate, value: String): Option[LocalDate] =
    if (value.startsWith("-")) {
        DateOffsetRegEx.findFirstMatchIn(value).map { found =>
          val offset = Integer.parseInt(found.group(1))
          // group(2) is null when the unit is omitted, so "-5" means five days.
          val unit = if ((found.groupCount == 1) || (found.group(2) == null)) "d" else found.group(2)
          unit match {
            case "d" => cal.minusDays(offset)
            case "m" => cal.minusMonths(offset)
            case "y" => cal.minusYears(offset)
            case _   => throw new IllegalStateException("Unexpected unit: " + unit + " from " + value)
          }
        }
    } else if (value.startsWith("+")) {
        DateOffsetRegEx.findFirstMatchIn(value).map { found =>
          val offset = Integer.parseInt(found.group(1))
          val unit = if ((found.groupCount == 1) || (found.group(2) == null)) "d" else found.group(2)
          unit match {
            case "d" => cal.plusDays(offset)
            case "m" => cal.plusMonths(offset)
            case "y" => cal.plusYears(offset)
          }
        }
    } else {
      None
    }

  def substitute(in: Map[String, String], map: Map[String, String]): Map[String, String] =
    // Every value in the map is expanded against the same lookup map; the keys are kept.
    Map.empty[String, String] ++ in.map(p => p._1 -> substitute(p._2, new Mapper(map)))

  def extractAllParameters(in: Seq[String]): Seq[Parameter] =
    in.flatMap(extractParameters(_))

  def extractParameters(s: String): Seq[Parameter] = 
    // Names starting with "=" or "@" are script or attribute lookups, so they are not reported as
    // parameters.
    ParamMatcher.matches(s).filter(m => !hiddenParameter(m.param.name)).map(m => m.param)

  class Mapper(map: Map[String, String]) extends PFSS {
    def apply(s: String) = map.get(s)
  }
  
  /**
   * A missing path, or a value that getString cannot read, gives None.
   */
  class ConfigMapper(config: Config, prefix: String = "elixir.substitution.") extends PFSS {
    def apply(s: String)  = {
      val key = prefix + s
      if (Try(config.hasPath(key)).toOption.getOrElse(false))
        Try(config.getString(key)).toOption
      else
        None
    }
  }

    
  object ScriptMapper {
    def apply(map: Map[String, AnyRef]): ScriptMapper = new ScriptMapper(Some(ScriptEngine.scope(map)))
    def apply(cxt: ScriptContext): ScriptMapper = new ScriptMapper(Some(cxt))
    def apply(): ScriptMapper = new ScriptMapper(None)
  }

  class ScriptMapper private (optScope: Option[ScriptContext]) extends PFSS {
    val engine = new ScriptEngine

    def apply(s: String) = {

      // "=" evaluates the rest as script code, "@" reads a scope attribute
      if (s.startsWith("=")) {
        val code = s.substring(1)
        Try(optScope match {
          case Some(scope) => engine.eval(scope, code)
          case None        => engine.eval(code)
        }) match {
          case Success(obj) => Some(String.valueOf(obj))
          case Failure(err) =>
            log.warn("Can't evaluate " + s)
            log.warn(err)
            // Returning Some("") instead of None blanks the placeholder, so no default or system
            // property is used.
            Some("")
        }
      } else if (s.startsWith("@")) {
        val attr = s.substring(1)
        Try(optScope match {
          case Some(scope) => Option(scope.getAttribute(attr)).map(String.valueOf(_))
          case None        => None
        }) match {
          case Success(opts) => opts
          case Failure(_)    => None
        }
      }
      else 
        None
    }
  }

  /**
   * None when Elixir.get throws.
   */
  lazy val optConfig = Try(Elixir.get[Config]).toOption


  /**
   * A sign, digits, optional spaces and an optional unit letter.
   */
  val Offset = """[-+]([0-9]+)[ ]*([d|m|y])?"""
  val DateOffsetRegEx = ("^" + Offset).r
  val TimestampRegEx  = ("@Timestamp\\((.*)\\)[ ]*(" +  Offset + ")?").r

  val Comments = """\$\{--.*--\}"""

  private def defaultValue(p: Parameter): Option[String] =
      if (p.defaultValue.length > 0) Some(p.defaultValue) else None

  private def systemProperty(name: String): Option[String] = Option(System.getProperty(name))

  private def hiddenParameter(s: String) = s.startsWith("=") || s.startsWith("@")

  /**
   * For "name<deps>rest" this returns "name"; if the pattern does not match, the name is returned
   * unchanged.
   */
  private def ignoreDependencies(name: String) = {
    if (name.indexOf('<') >= 0) { // ignore dependencies
      val n = NAME_PATTERN.matcher(name)
      if (n.find) n.group(1) else name
    } else {
      name
    }
  }

  private val NAME_REGEXP   = "([^<]+)<([^>]+)>(.*)"
  val NAME_PATTERN  = java.util.regex.Pattern.compile(NAME_REGEXP)

}

/**
 * Implemented by types that can report the parameters they reference.
 */
trait ParameterHolder {
  def extractParameters: Seq[Parameter]
}
