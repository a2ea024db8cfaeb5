/*
 * Tests utility pieces: DataBytes joining and collection, deferred file reads, ARM closing,
 * ByteUtil hex, IP and Base64 formatting, JsonHolder mapping and NullMinuteMinder.
 */
package com.alvator.arch

import java.io.File
import java.nio.file.Files

import com.alvator.arch.util.ByteUtil
import io.circe.Json
import monix.execution.Scheduler.Implicits.global
import monix.reactive.Observable
import org.junit.Assert._
import org.junit.Test

class UtilTest {
  /**
   * Collects a DataBytes of any kind into one byte array by running toFullT's Task, then decodes
   * it as UTF-8.
   */
  private def text(db: DataBytes): String = new String(DataBytes.toFullT(db).runSyncUnsafe().bytes, DataBytes.UTF_8)

  @Test def dataBytesJoinInOrderAndCollectEachKind(): Unit = {
    // Joins a string, a byte array, a stream of two chunks and the empty value; the result keeps
    // their order.
    val joined = DataBytes("ab") + DataBytes("c".getBytes) + DataBytes(Observable("d".getBytes, "ef".getBytes)) + DataBytes.empty
    assertEquals("abcdef", text(joined))
    assertEquals("g", text(DataBytes.empty + DataBytes("g")))
    assertEquals(0, DataBytes.toFullT(DataBytes.empty).runSyncUnsafe().bytes.length)
  }

  @Test def aFileIsReadWhenTheTaskRuns(): Unit = {
    val file = File.createTempFile("data", ".txt")
    file.deleteOnExit()
    val task = DataBytes.toFullT(DataBytes(file))
    // The file is written after the Task is made, so reading "later" shows that the content is
    // read only when the Task runs.
    Files.writeString(file.toPath, "later")
    assertEquals("later", new String(task.runSyncUnsafe().bytes, DataBytes.UTF_8))
    assertEquals("later", text(DataBytes(file) + DataBytes.empty))
  }

  @Test def armClosesManagedResourcesAlsoOnAThrow(): Unit = {
    var closed = List.empty[String]
    def resource(name: String): AutoCloseable = () => closed ::= name
    assertEquals(3, ARM.run { arm => arm.manage(resource("a")); arm.manage(resource("b")); 3 })
    // Resources are added at the front and closed from the front, so b closes first, and
    // prepending each name to closed leaves a before b.
    assertEquals(List("a", "b"), closed)
    closed = Nil
    assertThrows(classOf[IllegalStateException], () => ARM.run { arm => arm.manage(resource("c")); throw new IllegalStateException })
    assertEquals(List("c"), closed)
  }

  @Test def byteUtilFormatsAndEncodes(): Unit = {
    val bytes = Array[Byte](0, 15, -1, 127)
    assertEquals("000fff7f", ByteUtil.toHex(bytes))
    assertEquals("FF", ByteUtil.toHex(-1.toByte))
    // Sixteen bytes fill one dump line; the last two start another.
    assertEquals(List("00 " * 16, "01 02 "), ByteUtil.hexDump(new Array[Byte](16) ++ Array[Byte](1, 2)))
    assertEquals("0.15.255.127", ByteUtil.ipFormat(bytes))
    assertArrayEquals(bytes, ByteUtil.decodeBase64(ByteUtil.encodeBase64(bytes)))
    assertEquals("AAAAAQ==", ByteUtil.encodeBase64(Array(1)))
  }

  @Test def jsonHolderMapsAndMinderRunsItsBlock(): Unit = {
    val holder = JsonHolder.pure(Json.fromInt(1))
    assertEquals(Json.fromInt(2), holder.map(j => Json.fromInt(j.asNumber.flatMap(_.toInt).get + 1)).json)
    assertEquals(Json.fromInt(1), holder.json)
    assertEquals("done", NullMinuteMinder.doLoad("job")("done"))
  }
}
