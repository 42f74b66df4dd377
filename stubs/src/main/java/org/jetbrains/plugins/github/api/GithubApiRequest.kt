// Stand-in for the IDE's GitHub plug-in: a request to GitHub's API (method, address, body) and how its answer is read.
package org.jetbrains.plugins.github.api

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import java.time.Instant
import java.util.Date

abstract class GithubApiRequest<out T>(val url: String) {
  open val method: String get() = "GET"
  /** The JSON body sent with the request, if any. */
  open val body: String? get() = null

  abstract fun extractResult(response: GithubApiResponse): T

  abstract class Get<out T>(url: String) : GithubApiRequest<T>(url) {
    /** A GET whose answer is JSON read into [clazz]. */
    class Json<T>(url: String, private val clazz: Class<T>) : Get<T>(url) {
      override fun extractResult(response: GithubApiResponse): T = GithubJson.gson.fromJson(response.text, clazz)
    }
  }
}

/** An answer of GitHub's API: status, headers (names in lower case) and body. */
class GithubApiResponse(val statusCode: Int, val headers: Map<String, String>, val bytes: ByteArray) {
  val text: String get() = bytes.toString(Charsets.UTF_8)
}

/** JSON as GitHub writes it: dates in ISO-8601. */
internal object GithubJson {
  val gson = GsonBuilder()
    .registerTypeAdapter(Date::class.java, JsonDeserializer { json, _, _ -> Date.from(Instant.parse(json.asString)) })
    .registerTypeAdapter(Date::class.java, JsonSerializer<Date> { date, _, _ -> JsonPrimitive(date.toInstant().toString()) })
    .create()
}
