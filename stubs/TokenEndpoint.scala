// Stand-in for the OAuth token endpoint that ROPClient posts to; no sign-in service is rebuilt.
// It answers a password grant that has a username and a password with a freshly generated token,
// anything else with 400.
package stubs

import java.net.{InetAddress, InetSocketAddress, URLDecoder}
import java.nio.charset.StandardCharsets.UTF_8
import java.util.UUID

import com.sun.net.httpserver.{HttpExchange, HttpServer}

object TokenEndpoint {
  def start(port: Int): HttpServer = {
    val server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress, port), 0)
    server.createContext("/", (exchange: HttpExchange) => {
      val form = new String(exchange.getRequestBody.readAllBytes(), UTF_8).split('&').toList
        .map(_.split("=", 2).map(URLDecoder.decode(_, UTF_8)))
        .collect { case Array(k, v) => k -> v }.toMap
      def filled(key: String) = form.get(key).exists(_.nonEmpty)
      val (status, body) =
        if (form.get("grant_type").contains("password") && filled("username") && filled("password"))
          (200, s"""{"access_token":"${UUID.randomUUID}","token_type":"bearer"}""")
        else (400, """{"error":"invalid_grant"}""")
      val bytes = body.getBytes(UTF_8)
      exchange.getResponseHeaders.set("Content-Type", "application/json")
      exchange.sendResponseHeaders(status, bytes.length)
      exchange.getResponseBody.write(bytes)
      exchange.close()
    })
    server.start()
    server
  }

  def main(args: Array[String]): Unit = {
    val server = start(args.headOption.fold(8089)(_.toInt))
    println(s"Token endpoint stand-in on http://127.0.0.1:${server.getAddress.getPort}/token")
  }
}
