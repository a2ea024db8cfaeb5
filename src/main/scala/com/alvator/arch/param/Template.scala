/*
 * Models a string that may carry placeholders and resolves them through a lookup returning plain,
 * Future or Task results. Template.apply picks the variant. Text whose stripped form contains "${"
 * becomes a DynamicTemplate, which delegates extraction and substitution to Substitution. Other
 * text becomes a FixedTemplate, which returns its value unchanged and reports no parameters. An
 * empty or null stripped result maps to the shared Empty instance.
 */
package com.alvator.arch.param

import com.alvator.arch.param.Substitution.Mapper

import java.util
import scala.concurrent.{ExecutionContext, Future}
import monix.eval.Task

trait Template extends ParameterHolder {

  def value: String
  def hasParameters: Boolean

  def extractParameters: Seq[Parameter]
  def extractParameterSet: ParameterSet

  def substitute(map: String => Option[String]): String
  @Deprecated
  def substitute(map: String => Future[Option[String]])(implicit exeCxt: ExecutionContext): Future[String]
  def substitute(map: String => Task[Option[String]]): Task[String]
}

final case class DynamicTemplate(value: String) extends Template {

  override val hasParameters: Boolean = true

  override def extractParameters: Seq[Parameter] =
    Substitution.extractParameters(value)

  override def extractParameterSet: ParameterSet =
    ParameterSet(Substitution.extractParameters(value))

  /**
   * This overload accepts a Java map: it copies the entries into an immutable Scala map and wraps
   * it in Mapper before substituting.
   */
  def substitute(map: util.Map[String, String]): String = {
    import scala.jdk.CollectionConverters._
    Substitution.substitute(value, new Mapper(map.asScala.toMap))
  }

  override def substitute(map: String => Option[String]): String =
    Substitution.substitute(value, map)

  @Deprecated
  override def substitute(map: String => Future[Option[String]])(implicit exeCxt: ExecutionContext): Future[String] =
    Substitution.substitute(value, map)

  override def substitute(map: String => Task[Option[String]]): Task[String] =
    Substitution.substitute(value, map)
}

final case class FixedTemplate(value: String) extends Template {

  override val hasParameters: Boolean = false

  override def extractParameters: Seq[Parameter] = Nil

  override def extractParameterSet: ParameterSet = ParameterSet.Empty

  /**
   * The lookup is never called here; the value is returned as it is, and the Future and Task forms
   * return it already completed.
   */
  override def substitute(map: String => Option[String]): String = value

  @Deprecated
  override def substitute(map: String => Future[Option[String]])(implicit exeCxt: ExecutionContext): Future[String] =
    Future.successful(value)

  override def substitute(map: String => Task[Option[String]]): Task[String] = Task.now(value)
}

object Template {

  val Empty = FixedTemplate("")

  // Values containing "${" placeholders become dynamic templates
  def apply(value: String): Template = {
    // A null from stripComments is treated as empty text, so both "" and null give Empty.
    val stripped = Option(Substitution.stripComments(value)) getOrElse ""
    if (stripped == "") Empty
    else {
      // Both branches keep the stripped text, so comments never reach a substituted value.
      if (stripped.contains("${")) DynamicTemplate(stripped)
      else FixedTemplate(stripped)
    }
  }
}
