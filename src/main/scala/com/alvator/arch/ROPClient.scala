/*
 * Sends a resource-owner password grant as a form-encoded HTTP POST and returns the raw response
 * body. The companion's main reads credentials and an endpoint from the command line, builds one
 * ROPClient and prints the Try that connect returns. connect encodes the fields, writes them over
 * one HttpURLConnection, then reads the reply, so any thrown error becomes a Failure.
 */
package com.alvator.arch

import scala.util.Try

import java.net.{HttpURLConnection, URL, URLEncoder}
import java.nio.charset.StandardCharsets

object ROPClient {
  final case class ClientId(value: String) extends AnyVal
  final case class ClientSecret(value: String) extends AnyVal
  final case class AccessToken(value: String) extends AnyVal

  def main(args: Array[String]): Unit = {
    if (args.length >= 5) {
      val clientId = ClientId(args(0))
      val clientSecret = ClientSecret(args(1))
      val url = new URL(args(2))
      val username = args(3)
      val password = args(4)
      // Without a sixth argument the totp field is still sent, with an empty value.
      val totp = args.lift(5).getOrElse("")

      val client = new ROPClient(clientId, clientSecret, url, username, password, totp)
      println("Connection returns: " + client.connect().toString)
    } else {
      println("Required parameters: clientId clientSecret url, username password [totp]")
    }
  }
}

class ROPClient(clientId: ROPClient.ClientId,
                clientSecret: ROPClient.ClientSecret,
                url: URL,
                username: String,
                password: String,
                totp: String) {
  def connect(): Try[ROPClient.AccessToken] = Try {
    val requestMap = Map(
      "grant_type" -> "password",
      "client_id" -> clientId.value,
      "client_secret" -> clientSecret.value,
      "username" -> username,
      "password" -> password,
      "totp" -> totp
    )

    val requestString = requestMap
      .map {
        // Keys and values are both encoded, so "a b&c" becomes "a+b%26c" and the body stays ASCII.
        case (k, v) => URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(v, "UTF-8")
      }
      .mkString("&")
    val bytes = requestString.getBytes("UTF-8")
    url.openConnection() match {
      case http: HttpURLConnection =>
        http.setRequestMethod("POST")
        http.setDoOutput(true)
        http.setDoInput(true)
        // The length is in bytes, which here equal characters because encoding leaves only ASCII.
        http.setFixedLengthStreamingMode(bytes.length)
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        http.connect()
        ARM.run { arm =>
          val os = arm.manage(http.getOutputStream)
          os.write(bytes)
        }
        val responseText = ARM.run { arm =>
          val is = arm.manage(http.getInputStream)
          new String(is.readAllBytes(), StandardCharsets.UTF_8)
        }
        // The body is wrapped whole; no token field is parsed out.
        ROPClient.AccessToken(responseText)
      case _ =>
        // Because this runs inside Try, a non-HTTP connection such as a file URL ends as a
        // Failure.
        throw new RuntimeException(s"HttpURLConnection unavailable for ${url.toString}")
    }
  }
}
