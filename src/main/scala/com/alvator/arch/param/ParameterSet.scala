/*
 * Gathers parameters into a set with one entry per name, ordered so each follows its dependencies.
 * Both apply and + run merge then sort, and an empty result maps to the shared Empty instance,
 * whose + simply returns the other set.
 */
package com.alvator.arch.param

import com.alvator.arch.LoggingHelper

import scala.collection.mutable.{ HashMap, ListBuffer }

class ParameterSet private[param] (
  val parameters:Seq[Parameter]) {
  def +(ps:ParameterSet):ParameterSet = if (ps.isEmpty) this else ParameterSet(parameters ++ ps.parameters)
  def size:Int = parameters.size
  def isEmpty:Boolean = parameters.isEmpty
  def defaultValues():Map[String, String] = parameters.map(p => (p.name -> p.defaultValue)).toMap
}

object ParameterSet extends LoggingHelper {
  def apply(seq:Seq[Parameter]):ParameterSet = {
    val ps = sort(merge(seq))
    if (ps.isEmpty) {
      Empty
    }
    else {
      new ParameterSet(ps)
    }
  }

  val Empty = new ParameterSet(Nil) {
    override def +(ps:ParameterSet):ParameterSet = ps
    override def isEmpty:Boolean = true
  }

  def merge(seq:Seq[Parameter]):Seq[Parameter] = {
    val result = new HashMap[String, Parameter]()
    // For a duplicate name the first parameter wins; map order is lost here and restored by sort.
    seq.foreach(p => result.getOrElseUpdate(p.name, p))
    result.values.toList
  }

  // Orders parameters so that each one follows the parameters it depends on
  def sort(params:Seq[Parameter]):Seq[Parameter] = {
    def shortName(name:String):String = name.stripPrefix("elx.target.")

    val sorted = params.sortBy(p => shortName(p.name))
    val (simple, complex) = sorted.partition(_.dependencies.isEmpty)
    if (complex.isEmpty) {
      sorted
    }
    else {
      val buffer = new ListBuffer[Parameter]
      buffer ++= simple

      def loop(sorted:Seq[Parameter]):Seq[Parameter] = {
        val base = buffer.map(p => shortName(p.name)).toSet
        // A parameter is placed once every dependency, compared without the "elx.target." prefix,
        // is already in the buffer: with a placed, b<a> goes now and c<b> on the next pass.
        val (s, c) = sorted.partition(p => p.dependencies.map(shortName).subsetOf(base))
        // No progress means a cycle or a missing dependency, so the rest are appended as they are
        // to end the recursion.
        if (s.isEmpty && c.nonEmpty) {
          warn(s"Can't fully sort these parameters: ${c.map(_.name).mkString(",")}")
          warn(s"starting from: ${params.mkString("\n")}")
          buffer ++= c
          buffer.toList
        }
        else {
          buffer ++= s
          if (c.isEmpty) {
            buffer.toList
          }
          else {
            loop(c)
          }
        }
      }

      loop(complex)
    }
  }
}
