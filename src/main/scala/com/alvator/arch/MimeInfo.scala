/*
 * Maps MIME types to file extensions and back, using the mime section of the elixir config, which
 * is decoded once when the object is first used. Extension lookups are lowercased and fall back to
 * DefaultMimeType. If decoding fails, both maps are empty, so every lookup yields the default.
 */
package com.alvator.arch

import com.typesafe.config.Config

object MimeInfo extends LoggingHelper2 {

  val DefaultMimeType: MimeType = MimeTypes.DEFAULT

  val mimeConfig: Config = Elixir.get[Config].getConfig ("elixir.mime")

  final case class MimeConfig(mime: Map[String, Map[String, Ext]])
  final case class Ext(ext: String)

  protected val mt2ext: Map[MimeType, String] = loadExtensions()
  /**
   * An extension shared by several MIME types keeps only one of them in this reverse map.
   */
  val ext2mt: Map[String, MimeType] = mt2ext map { pair => pair._2 -> pair._1}

  val mimeTypes: Set[MimeType] = mt2ext.keySet

  def optMimeType(ext: String): Option[MimeType] = ext2mt.get(ext.toLowerCase(java.util.Locale.ENGLISH))

  def mimeType(ext: String): MimeType = optMimeType(ext) getOrElse DefaultMimeType

  def mimeType(optExt: Option[String]): MimeType =
    optExt flatMap { ext => optMimeType(ext) } getOrElse DefaultMimeType

  def mimeType(path: Path): MimeType =
    path.extension flatMap { ext => optMimeType(ext) } getOrElse DefaultMimeType

  def extension(mimeType: MimeType): String = mt2ext.getOrElse(mimeType, "unknown")

  def extensions(): Map[String, MimeType] = Map.empty ++ ext2mt

  protected def loadExtensions(): Map[MimeType, String] = {
    import io.circe.generic.auto._

    import com.alvator.arch.util.ConfigUtil.decode

    val config = Elixir.get[Config].getConfig ("elixir")
    decode [MimeConfig] (config) match {
      case Right (all) =>
        // Nested keys become type/subtype: mime.image.png with ext "png" yields image/png ->
        // "png".
        for (
          kv <- all.mime;
          kvv <- kv._2
        ) yield (MimeType (kv._1 + "/" + kvv._1) -> kvv._2.ext)
      case Left (err) =>
        log.error ("Can't parse elixir.mime: " + err.toString)
        Map.empty
    }
  }

}
