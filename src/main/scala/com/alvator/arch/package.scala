package com.alvator

import java.io.File
import java.nio.file.Files

package object arch {
  implicit class FileData(val file: File) extends AnyVal {
    /**
     * The file's whole content, read at each call.
     */
    def data: Array[Byte] = Files.readAllBytes(file.toPath)
  }
}
