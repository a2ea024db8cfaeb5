/*
 * Tests the param package: template filling through a function, a Task or a Future, timestamps and
 * date offsets, parameter extraction and dependency ordering, JavaScript mapping, config lookups,
 * and choice and lookup parsing.
 */
package com.alvator.arch.param

import java.time.LocalDate
import java.time.format.DateTimeFormatter

import com.alvator.arch.Elixir
import com.alvator.arch.param.Substitution.{ConfigMapper, ScriptMapper}
import com.typesafe.config.{Config, ConfigFactory}
import monix.eval.Task
import monix.execution.Scheduler.Implicits.global
import org.junit.Assert._
import org.junit.Test

import scala.concurrent.duration._
import scala.concurrent.{Await, Future}

class ParamTest {
  private val map = Map("name" -> "Ada").get _

  @Test def templatesFillFromTheMapThenTheDefaultThenASystemProperty(): Unit = {
    System.setProperty("param.test.home", "/home/ada")
    // Each key is filled from the map first, then from its #type#default part, then from a system
    // property; a key with none of these, like missing, becomes empty, and the ${--...--} comment
    // drops out.
    val template = Template("${--greeting--}Hi ${name}, ${age#int#36} at ${param.test.home}${missing}!")
    assertEquals("Hi Ada, 36 at /home/ada!", template.substitute(map))
    assertEquals("Hi Ada, 36 at /home/ada!", template.substitute((k: String) => Task.now(map(k))).runSyncUnsafe())
    assertEquals("Hi Ada, 36 at /home/ada!", Await.result(template.substitute((k: String) => Future.successful(map(k))), 5.seconds))
    assertEquals(Set("name", "age", "param.test.home", "missing"), Substitution.getRequiredKeys(template.value))
    assertEquals(FixedTemplate("plain "), Template("plain ${--c--}"))
    assertSame(Template.Empty, Template("${--only a comment--}"))
    // Backslashes escape # and } inside the default, so the default text is a#b}.
    assertEquals("a#b}", Template("${x#text#a\\#b\\}}").substitute(map))
  }

  @Test def timestampsAndDateOffsets(): Unit = {
    val today = LocalDate.now
    val iso = DateTimeFormatter.ISO_DATE
    assertEquals(s"${today.minusDays(3)} ${today.format(DateTimeFormatter.ofPattern("yyyy"))}",
      Substitution.substitute("${@Timestamp(yyyy-MM-dd) -3d} ${@Timestamp(yyyy)}", map))
    assertEquals(s"${iso.format(today.minusMonths(2))} ${iso.format(today.plusDays(5))} 2020-01-01",
      Substitution.substitute("${a#date#-2m} ${b#date#+5} ${c#date#2020-01-01}", map))
    assertEquals(Set.empty, Substitution.getRequiredKeys("${@Timestamp(yyyy)}"))
  }

  @Test def extractedParametersAreMergedAndOrderedByDependencies(): Unit = {
    val params = Substitution.extractParameters("${total<a,b>#int#0} ${b<a>} ${a} ${=1+1} ${@x} ${a#int#9}")
    assertEquals(Set("a", "b"), params.head.dependencies)
    val set = DynamicTemplate("${total<a,b>#int#0} ${b<a>} ${a}").extractParameterSet
    // Each name appears once, after the names it depends on: total needs a and b, and b needs a.
    assertEquals(List("a", "b", "total"), set.parameters.map(_.name))
    assertEquals(List("a", "z", "b", "total"), (set + ParameterSet(Seq(Parameter("z", "", ""), Parameter("a", "", "9")))).parameters.map(_.name))
    // When sets are merged, a parameter already present keeps its own empty default instead of the
    // added 9.
    assertEquals("", (set + ParameterSet(Seq(Parameter("a", "", "9")))).defaultValues()("a"))
    assertEquals(Set("x", "y", "c"), ParameterSet(Seq(Parameter("x<y>", "", ""), Parameter("y<x>", "", ""), Parameter("c", "", ""))).parameters.map(_.name).toSet)
    assertEquals(List("total", "b", "a", "a"), params.map(_.name))
  }

  @Test def scriptMapperEvaluatesJavaScriptWithTheScope(): Unit = {
    val mapper = ScriptMapper(Map[String, AnyRef]("name" -> "ada"))
    // = evaluates JavaScript with the map as scope, @ reads a scope entry, and a script that fails
    // gives empty text.
    assertEquals("3 ADA ada ", Substitution.substitute("${=1+2} ${=name.toUpperCase()} ${@name} ${=no such(}", mapper))
    assertEquals(None, ScriptMapper()("@name"))
  }

  @Test def configLookupsPreferTheConfig(): Unit = {
    val config = ConfigFactory.parseString("elixir.substitution.city = Paris, param.test.city = Rome")
    assertEquals("Paris", Substitution.substitute("${city}", new ConfigMapper(config)))
    Elixir.registerInstance(classOf[Config], config.withFallback(ConfigFactory.load))
    System.setProperty("param.test.city", "Oslo")
    System.setProperty("param.test.only", "Oslo")
    // A key found in the registered config wins over a system property of the same name, while a
    // key set only as a property is taken from there.
    assertEquals(Some("Rome"), ConfigLookup.lookup("param.test.city"))
    assertEquals(Some("Oslo"), ConfigLookup()("param.test.only"))
  }

  @Test def parameterHelperSplitsChoicesAndLookups(): Unit = {
    assertArrayEquals(Array[AnyRef]("a", "b,c"), ParameterHelper.getChoices("choice(a,b\\,c)").asInstanceOf[Array[AnyRef]])
    assertEquals(LookupInfo("ds", "field", Map("k" -> "v=w", "x" -> "")), ParameterHelper.getLookup("lookup(ds,field,k=v=w,x)"))
  }
}
