package com.alvator.arch

final case class Path(path: String) {
  /**
   * The text after the last '.' of the last segment: "a/b.pdf" gives pdf, "a.d/b" none.
   */
  def extension: Option[String] = {
    val name = path.substring(path.lastIndexOf('/') + 1)
    val dot = name.lastIndexOf('.')
    if (dot < 0) None else Some(name.substring(dot + 1))
  }
}
