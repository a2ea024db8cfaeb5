/*
 * Checks config reading: navigation by field names in ElxConfig with as and asOption, the system
 * config holders, MimeInfo lookups against the registered table, and ConfigUtil decoding and
 * flattening. A Config instance is registered in Elixir before each test.
 */
package com.alvator.arch

import com.alvator.arch.util.ConfigUtil
import com.typesafe.config.{Config, ConfigFactory}
import io.circe.generic.auto._
import org.junit.Assert._
import org.junit.{Before, Test}

object ConfigTest {
  final case class Db(url: String, pool: Int)
}

class ConfigTest {
  import ConfigTest._

  val config: Config = ConfigFactory.parseString(
    """db { url = "jdbc:x", pool = 4, cache = 512k, nested { depth = 3 } }, app.name = arch, hosts { a.port = 1, b.port = 2 }""")

  @Before def registerConfig(): Unit = Elixir.registerInstance(classOf[Config], DefaultSysConfig.config)

  @Test def elxConfigReadsNestedValues(): Unit = {
    val c = ElxConfig(config)
    assertEquals("jdbc:x", c.db.url.as[String])
    assertEquals(3, c.db.nested.depth.as[Int])
    // 512k is read as 512 × 1024 = 524288 bytes.
    assertEquals(ElxConfig.MemorySize(524288), c.db.cache.as[ElxConfig.MemorySize])
    assertEquals(Some(4), c.db.pool.asOption[Int])
    // asOption yields None for a missing path (user) and for a value of the wrong type (url read
    // as Int).
    assertEquals(None, c.db.user.asOption[String])
    assertEquals(None, c.db.url.asOption[Int])
  }

  @Test def systemConfigsHoldTheirConfig(): Unit = {
    assertEquals("txt", DefaultSysConfig.config.getString("elixir.mime.text.plain.ext"))
    assertSame(config, new CustomSysConfig(config).config)
  }

  @Test def mimeInfoUsesTheRegisteredTable(): Unit = {
    assertEquals(MimeType("image/png"), MimeInfo.mimeType("PNG"))
    assertEquals(MimeType("application/pdf"), MimeInfo.mimeType(Path("a.d/b.pdf")))
    // A path with no extension and an unknown extension both fall back to the default type.
    assertEquals(MimeTypes.DEFAULT, MimeInfo.mimeType(Path("a.d/b")))
    assertEquals(MimeTypes.DEFAULT, MimeInfo.mimeType(Some("nope")))
    assertEquals("png", MimeInfo.extension(MimeType("image/png")))
    assertEquals("unknown", MimeInfo.extension(MimeType("x/y")))
  }

  @Test def configUtilDecodesAndFlattens(): Unit = {
    assertEquals(Right(Db("jdbc:x", 4)), ConfigUtil.decode[Db](config.getConfig("db")))
    assertEquals(Map("name" -> "arch"), ConfigUtil.getStringMap(config, "app"))
    assertEquals(2, ConfigUtil.getConfigMap(config, "hosts")("b").getInt("port"))
    // Without a path, the whole config is flattened to dotted keys with string values, so depth 3
    // becomes "3".
    assertEquals("3", ConfigUtil.getStringMap(config)("db.nested.depth"))
  }
}
