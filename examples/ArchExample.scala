/*
 * Exercises the library once from main: it registers a Config instance and the Greeter class with
 * Elixir, reads a value through ElxConfig, fills a template, looks up a MIME type, joins and
 * collects DataBytes, then shuts Elixir down.
 */
package examples

import com.alvator.arch._
import com.alvator.arch.param.Template
import com.typesafe.config.{Config, ConfigFactory}
import monix.execution.Scheduler.Implicits.global

// The library as a caller uses it: beans, config, templates, MIME types and data bytes.
object ArchExample {
  class Greeter {
    def greet(name: String): String = s"Hello, $name"
  }

  def main(args: Array[String]): Unit = {
    Elixir.registerInstance(classOf[Config], DefaultSysConfig.config)
    Elixir.register(classOf[Greeter])
    println("bean: " + Elixir.get[Greeter].greet("Elixir"))

    val config = ConfigFactory.parseString("""db { url = "jdbc:h2:mem:example", pool = 4 }""")
    println("db.url: " + ElxConfig(config).db.url.as[String])

    // Only name is in the map, so the order placeholder takes its default, 1.
    println("template: " + Template("Dear ${name}, your order ${order#int#1} ships").substitute(Map("name" -> "Ada").get _))
    println("MIME of png: " + MimeInfo.mimeType("png"))

    val joined = DataBytes("Hello, ") + DataBytes("world".getBytes(DataBytes.UTF_8))
    println("data bytes: " + new String(DataBytes.toFullT(joined).runSyncUnsafe().bytes, DataBytes.UTF_8))

    Elixir.shutdown()
  }
}
