/*
 * Tests Elixir's container with a shared counter and call log, reset before each test. A
 * registered class is built once with its constructor dependencies, an unknown type throws or
 * gives None, and shutdown runs the OnShutdown hooks already built even when one throws.
 */
package com.alvator.arch

import org.junit.Assert._
import org.junit.{Before, Test}

object ElixirTest {
  var built = 0
  /**
   * Each construction increments built, so a test can count how often the container builds a
   * Counter.
   */
  class Counter { built += 1 }
  trait Service { def dep: Counter }
  class ServiceImpl(val dep: Counter) extends Service
  var calls = List.empty[String]
  class Hook(name: String) extends Elixir.OnShutdown {
    def onShutdown(): Unit = { calls ::= name; if (name == "bad") throw new IllegalStateException(name) }
  }
  class Lazy extends Hook("lazy")
}

class ElixirTest {
  import ElixirTest._

  @Before def reset(): Unit = { Elixir.reset(); built = 0; calls = Nil }

  @Test def aClassIsBuiltOnceWithItsConstructorParametersFromTheContainer(): Unit = {
    Elixir.register(classOf[Counter])
    Elixir.register[Service, ServiceImpl]
    val service = Elixir.get[Service]
    assertSame(Elixir.get[Counter], service.dep)
    assertSame(service, Elixir.get(classOf[Service]))
    assertEquals(1, built)
    assertEquals(List(service), Elixir.getAll(classOf[Service]))
  }

  @Test def anUnregisteredTypeThrowsOrIsNone(): Unit = {
    val ex = assertThrows(classOf[NoSuchElementException], () => Elixir.get[Counter])
    assertTrue(ex.getMessage.contains(classOf[Counter].getName))
    assertEquals(None, Elixir.getOpt[Counter])
  }

  @Test def shutdownCallsEveryBuiltHookAndBuildsNone(): Unit = {
    Elixir.registerInstance(classOf[Elixir.OnShutdown], new Hook("bad"))
    Elixir.registerInstance(new Hook("good"))
    Elixir.register(classOf[Lazy])
    Elixir.shutdown()
    // Lazy is absent because shutdown calls only hooks that were already built, and "good" still
    // runs after "bad" throws.
    assertEquals(Set("bad", "good"), calls.toSet)
    assertEquals(None, Elixir.getOpt[Hook])
  }
}
