package com.alvator.arch

import java.awt.GraphicsEnvironment

import com.alvator.arch.ioc.Container

import scala.reflect.ClassTag

object Elixir {

  val ELIXIR_SAFE_MODE = "elixir.safe.mode"

  trait OnShutdown {
    def onShutdown(): Unit
  }

  private var container = new Container()

  /**
    * Removes all of the beans by replacing the container with a new one.
    */
  def reset(): Unit = {
    container = new Container()
  }

  // Registered when Elixir is first initialised, so OnShutdown beans get notified on normal JVM
  // exit without an explicit shutdown() call.
  Runtime.getRuntime.addShutdownHook(ElixirShutdownHook)

  def exit(code: Int): Unit = {
    System.exit(code)
  }

  def getContainer: Container = container

  /**
    * Returns the instance which matches the given type.
    *
    * @param cls  the registered class for the instance desired.
    * @return the bean instance
    */
  def get[T](cls: Class[T]): T = container.get(cls)

  /**
    * Returns the instance which matches the given type.
    *
    * @return the bean instance
    */
  def get[T: ClassTag]: T = container.get[T]

  /**
    * Returns an Option with an instance which matches the given type, or None if the instance is not found
    *
    * @return an Option with the bean instance or None
    */
  def getOpt[T: ClassTag]: Option[T] = container.getOpt[T]

  def getAll[T](cls: Class[T]): List[T] = container.getAll[T](cls)

  def getAllBuilt[T](cls: Class[T]): List[T] = container.getAllBuilt[T](cls)

  /**
   * Only the presence of the property matters; any value, whatever it is, turns safe mode on.
   */
  def isSafeMode: Boolean = Option(System.getProperty(ELIXIR_SAFE_MODE)).isDefined

  def isHeadless: Boolean = GraphicsEnvironment.isHeadless

  def registerInstance[T](key: Class[T], instance: T): Unit =
    container.register[T](key, instance)

  def registerInstance[T: ClassTag](instance: T): Unit =
    container.register[T](instance)

  def register[T](key: Class[T], cls: Class[_ <: T]): Unit =
    container.register[T](key, cls)

  def register[T: ClassTag]: Unit =
    container.register[T]

  def register[K : ClassTag, V <: K : ClassTag]: Unit =
    container.register[K, V]

  def register[T](implementation: Class[T]): Unit =
    container.register[T](implementation, implementation)

  def shutdown(): Unit = {
    // Remove the hook first so the JVM does not run it a second time at exit; run() then executes
    // on the calling thread.
    Runtime.getRuntime.removeShutdownHook(ElixirShutdownHook)
    ElixirShutdownHook.run()
    // Reset happens after the hooks, so they can still look up beans during onShutdown.
    reset()
  }

  object ElixirShutdownHook extends Thread("ElixirShutdownHook") with LoggingHelper2 {
    override def run(): Unit = {
      log.debug("Shutdown started...")
      try {
        getAllBuilt(classOf[Elixir.OnShutdown]).foreach { s =>
          try {
            log.debug(s"Calling ${s.getClass.getName}")
            s.onShutdown()
          }
          catch {
            // A failing hook is logged and skipped so the remaining hooks still run; non-Exception
            // throwables still propagate.
            case ex: Exception =>
              log.error(s"Error processing shutdown hook: ${ex.toString}", ex)
          }
        }
      }
      finally {
        log.debug("Shutdown completed")
      }
    }
  }
  
}
