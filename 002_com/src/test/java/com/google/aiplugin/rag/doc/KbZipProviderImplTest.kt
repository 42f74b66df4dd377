/*
 * Checks KbZipProviderImpl's download logic against a local HttpServer on a free loopback port.
 * The server records each request's If-Modified-Since header and answers 304 whenever that header
 * is present, otherwise 200 with the current body. One test walks a sequence: a first download, a
 * conditional re-check, a cache hit within the validity period, and an invalid body that leaves a
 * fresh path on the bundled zip. The other test checks that a zip is rejected when its
 * $metadata.json has version 2 or is absent.
 */
package com.google.aiplugin.rag.doc

import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.nio.file.Path
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.time.Clock
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

class KbZipProviderImplTest {
  private val dir = Files.createTempDirectory("kb-zip")
  /**
   * body is a var so a test can change what the server sends; the escaped dollar makes the entry
   * name literally $metadata.json.
   */
  private var body = zipWith("\$metadata.json" to """{"version": 1}""")
  /** The If-Modified-Since header of each request (null when absent). */
  private val requests = mutableListOf<String?>()

  private val server =
    HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
      createContext("/kb.zip") { exchange ->
        val since = exchange.requestHeaders.getFirst("If-Modified-Since")
        requests += since
        if (since != null) {
          // A length of -1 sends the 304 with no body.
          exchange.sendResponseHeaders(304, -1)
        } else {
          exchange.sendResponseHeaders(200, body.size.toLong())
          exchange.responseBody.use { it.write(body) }
        }
        exchange.close()
      }
      start()
    }
  private val url = "http://${server.address.hostString}:${server.address.port}/kb.zip"

  @After
  fun tearDown() = server.stop(0)

  /**
   * A zero validity period means each tryDownloadZip contacts the server, as the first two calls
   * show.
   */
  private fun provider(path: Path, validity: Duration = Duration.ZERO) = KbZipProviderImpl(path, null, url, validity, Clock.System)

  private fun zipWith(vararg entries: Pair<String, String>): ByteArray =
    ByteArrayOutputStream().also { out ->
      ZipOutputStream(out).use { zip -> entries.forEach { (name, text) -> zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()) } }
    }.toByteArray()

  @Test
  fun downloadIsKeptOn304AndTheBundledZipServesWhenTheDownloadIsInvalid() {
    val zipPath = dir.resolve("kb/dac.zip")
    val provider = provider(zipPath)
    assertEquals(KbZipProvider.DownloadResult.DOWNLOAD_OK, provider.tryDownloadZip())
    // The first request has no If-Modified-Since header, so the server answers 200 with the zip.
    assertNull(requests.single())
    assertEquals(KbZipSource.DOWNLOADED, provider.getZipInfo().source)

    assertEquals(KbZipProvider.DownloadResult.NOT_MODIFIED, provider.tryDownloadZip())
    // The second request is conditional, so the server answers 304 and the earlier download stays
    // the source.
    assertNotNull(requests.last())
    assertEquals(KbZipSource.DOWNLOADED, provider.getZipInfo().source)
    // Within the validity period nothing is requested.
    assertEquals(KbZipProvider.DownloadResult.CACHE_HIT, provider(zipPath, 7.days).tryDownloadZip())
    // Still two requests: the provider with 7 days of validity answered from the file already on
    // disk.
    assertEquals(2, requests.size)

    body = "not a zip".toByteArray()
    val other = provider(dir.resolve("other/dac.zip"))
    // The new path has no earlier download, so the invalid body leaves the bundled zip as the
    // source.
    assertEquals(KbZipProvider.DownloadResult.DOWNLOAD_INVALID, other.tryDownloadZip())
    assertEquals(KbZipSource.BUNDLED, other.getZipInfo().source)
  }

  @Test
  fun zipWithoutVersionOneMetadataIsInvalid() {
    val path = dir.resolve("v2.zip").also { Files.write(it, zipWith("\$metadata.json" to """{"version": 2}""")) }
    assertNull(KbZipProviderImpl.getZipInfoIfValid(path, KbZipSource.DOWNLOADED))
    val noMetadata = dir.resolve("none.zip").also { Files.write(it, zipWith("a.md" to "a")) }
    assertNull(KbZipProviderImpl.getZipInfoIfValid(noMetadata, KbZipSource.DOWNLOADED))
  }
}
