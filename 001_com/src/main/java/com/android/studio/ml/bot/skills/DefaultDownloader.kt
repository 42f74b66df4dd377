/*
 * Downloads one URL into a file through HttpURLConnection, sending the caller's ETag as
 * If-None-Match so the server can answer 304 and leave the file as it is. A 2xx answer overwrites
 * the destination and returns the server's new ETag. Any other status becomes an IOException.
 */
package com.android.studio.ml.bot.skills

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption

/** [Downloader] over HTTP(S) with `If-None-Match`, so an unchanged file is not transferred again. */
class DefaultDownloader(
  private val connectTimeoutMillis: Int = 15_000,
  private val readTimeoutMillis: Int = 60_000,
) : Downloader {

  override fun download(url: URL, destination: Path, currentETag: String?): String? {
    val connection = url.openConnection() as? HttpURLConnection
      ?: throw IOException("Not an HTTP URL: $url")
    try {
      connection.connectTimeout = connectTimeoutMillis
      connection.readTimeout = readTimeoutMillis
      connection.instanceFollowRedirects = true
      if (currentETag != null) connection.setRequestProperty("If-None-Match", currentETag)
      val code = connection.responseCode
      // A 304 writes nothing and hands back the ETag the caller already had.
      if (code == HttpURLConnection.HTTP_NOT_MODIFIED) return currentETag
      if (code !in 200..299) throw IOException("Download of $url failed: HTTP $code")
      destination.parent?.let { Files.createDirectories(it) }
      connection.inputStream.use { Files.copy(it, destination, StandardCopyOption.REPLACE_EXISTING) }
      return connection.getHeaderField("ETag")
    } finally {
      // Runs on every exit, including both IOException paths.
      connection.disconnect()
    }
  }
}
