package com.alvator.arch

import javax.script.{ScriptContext, ScriptEngineManager, SimpleScriptContext}

/**
 * JavaScript through javax.script, run by the Nashorn engine.
 */
class ScriptEngine {
  val engine: javax.script.ScriptEngine = new ScriptEngineManager().getEngineByName("nashorn")

  def eval(code: String): AnyRef = engine.eval(code)

  def eval(scope: ScriptContext, code: String): AnyRef = engine.eval(code, scope)
}

object ScriptEngine {
  /**
   * The map's entries become engine-scope attributes, which scripts read as variables.
   */
  def scope(map: Map[String, AnyRef]): ScriptContext = {
    val cxt = new SimpleScriptContext
    map.foreach { case (k, v) => cxt.setAttribute(k, v, ScriptContext.ENGINE_SCOPE) }
    cxt
  }
}
