/*
 * Runs ROPClient's main against a local token endpoint and checks its printed output, and checks
 * JavaPID against the JVM's runtime name.
 */
package com.alvator.arch

import java.io.ByteArrayOutputStream

import com.alvator.arch.info.JavaPID
import org.junit.Assert._
import org.junit.Test

class ProgramsTest {
  /**
   * Console.withOut redirects only Scala's Console output for fn, and the captured bytes are
   * decoded as UTF-8.
   */
  private def output(fn: => Unit): String = {
    val out = new ByteArrayOutputStream
    Console.withOut(out)(fn)
    out.toString("UTF-8")
  }

  @Test def ropClientGetsATokenOrAFailureOrPrintsUsage(): Unit = {
    // Port 0 lets the system pick a free port, which is read back from the server address.
    val server = stubs.TokenEndpoint.start(0)
    try {
      val url = s"http://127.0.0.1:${server.getAddress.getPort}/token"
      assertTrue(output(ROPClient.main(Array("app", "secret", url, "alice", "s3cret")))
        .matches("""(?s)Connection returns: Success\(AccessToken\(\{"access_token":"[-0-9a-f]+".*\}\)\)\s*"""))
      assertTrue(output(ROPClient.main(Array("app", "secret", url, "alice", "")))
        .startsWith("Connection returns: Failure("))
    } finally server.stop(0)
    assertEquals("Required parameters: clientId clientSecret url, username password [totp]",
      output(ROPClient.main(Array("app", "secret"))).trim)
  }

  @Test def javaPIDIsTheJvmName(): Unit =
    assertEquals(java.lang.management.ManagementFactory.getRuntimeMXBean.getName, JavaPID.value)
}
