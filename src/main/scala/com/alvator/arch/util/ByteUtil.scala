/*
 * Formats byte arrays as dotted decimal, lowercase hex or 16-byte hex dump lines, and converts
 * between bytes and Base64 text with the Commons Codec Base64 class and the ASCII encoding from
 * Crypt. Int arrays are first written big-endian, four bytes each, through a DataOutputStream and
 * then Base64-encoded.
 */
package com.alvator.arch.util

import java.io.{ByteArrayOutputStream, DataOutputStream}

import com.alvator.arch.Crypt
import org.apache.commons.codec.binary.Base64

object ByteUtil {
  val HexBytes = "0123456789abcdef"

  def ipFormat(bytes: Array[Byte]): String = bytes.map(b => (b & 0xff).toString).mkString(".")

  def hexDump(bytes: Array[Byte]): List[String] = {
    val hex = new StringBuilder(3 * bytes.length)
    (for (line <- bytes.grouped(16)) yield {
      // One builder is shared by every line, so it is cleared before each 16-byte group; bytes
      // 0x0a and 0xff give the line "0a ff ".
      hex.clear()
      for (byte <- line) {
        val i = byte.toInt & 0xff
        hex.append(HexBytes(i >>> 4))
        hex.append(HexBytes(i & 0xf))
        hex.append(" ")
      }
      hex.toString()
    }).toList
  }

  def toHex(bytes: Array[Byte]): String = {
    val hex = new StringBuilder(2 * bytes.length)
    for (byte <- bytes) {
      val i = byte.toInt & 0xff
      hex.append(HexBytes(i >>> 4))
      hex.append(HexBytes(i & 0xf))
    }
    hex.toString()
  }

  /**
   * Uppercase two-digit hex, unlike the lowercase array form; -1 gives "FF".
   */
  def toHex(byte: Byte): String = f"${byte.toInt & 0xff}%02X"

  def encodeBase64(ints: Array[Int]): String = encodeBase64(intArrayToByteArray(ints))

  def encodeBase64(bytes: Array[Byte]): String = new String(Base64.encodeBase64(bytes, true), Crypt.ASCII_ENCODING).trim

  def decodeBase64(s: String): Array[Byte] = Base64.decodeBase64(s.getBytes(Crypt.ASCII_ENCODING))

  private def intArrayToByteArray(ints: Array[Int]): Array[Byte] = {
    val out = new ByteArrayOutputStream
    val dos = new DataOutputStream(out)
    ints.foreach(dos.writeInt(_))
    out.toByteArray
  }
}
