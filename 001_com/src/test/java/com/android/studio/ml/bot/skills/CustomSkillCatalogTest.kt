/*
 * Runs AndroidStudioSkillsSettings with DefaultSkillFetcher against a local HTTP server that
 * serves an in-memory zip under a changeable ETag. Each test writes its cache and state file into
 * a temporary folder that tearDown deletes. The fields let a test swap the archive, bump the ETag,
 * count full downloads and hook into the moment a download is served.
 */
package com.android.studio.ml.bot.skills

import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.nio.file.Files
import java.nio.file.Path
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.io.path.ExperimentalPathApi
import kotlin.io.path.deleteRecursively
import kotlin.io.path.exists
import kotlin.io.path.readText
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Custom catalogs: download from a local server, ETag reuse, unsafe archives, deletion. */
@OptIn(ExperimentalPathApi::class)
class CustomSkillCatalogTest {
  private val tmp: Path = Files.createTempDirectory("skills-test")
  /**
   * Port 0 takes any free port, and the tests build their URLs from server.address.port.
   */
  private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
  private var zip: ByteArray = byteArrayOf()
  private var etag = "\"v1\""
  private var downloads = 0
  private var onDownload: () -> Unit = {}

  init {
    // If the request's If-None-Match equals the current etag, the server answers 304 with no body
    // (length -1). Otherwise it counts the download, runs the hook and sends the zip with its
    // ETag.
    server.createContext("/") { exchange ->
      if (exchange.requestHeaders.getFirst("If-None-Match") == etag) {
        exchange.sendResponseHeaders(304, -1)
      } else {
        downloads++
        onDownload()
        exchange.responseHeaders.add("ETag", etag)
        exchange.sendResponseHeaders(200, zip.size.toLong())
        exchange.responseBody.write(zip)
      }
      exchange.close()
    }
    server.start()
  }

  @After
  fun tearDown() {
    server.stop(0)
    tmp.deleteRecursively()
  }

  /**
   * Builds a zip in memory from entry name and text pairs.
   */
  private fun zipOf(vararg entries: Pair<String, String>): ByteArray =
    ByteArrayOutputStream().also { out ->
      ZipOutputStream(out).use { z -> entries.forEach { (n, t) -> z.putNextEntry(ZipEntry(n)); z.write(t.toByteArray()); z.closeEntry() } }
    }.toByteArray()

  @Test
  fun catalogIsDownloadedKeptOnSameETagRefusedWhenUnsafeAndDeleted() = runBlocking {
    val settings: CustomSkillCatalogSettings = AndroidStudioSkillsSettings(DefaultSkillFetcher(), tmp.resolve("cache"), tmp.resolve("state.json"))
    // The path has the GitHub branch archive form, so fromZipUrl gives name "acme/tools", id and
    // cacheDir "acme_tools", and repoRoot "tools-main".
    val url = "http://127.0.0.1:${server.address.port}/acme/tools/archive/refs/heads/main.zip"
    val catalog = GitHubSkillRepository.fromZipUrl(url)
    // README.md lies outside tools-main/skills, so it must not reach the cache (see the README
    // assertion below).
    zip = zipOf("tools-main/README.md" to "x", "tools-main/skills/lint/SKILL.md" to "# lint")

    assertTrue(settings.addOrUpdateCustomCatalog(catalog))
    val skill = tmp.resolve("cache/${catalog.cacheDir}/skills/lint/SKILL.md")
    assertEquals("# lint", skill.readText())
    assertFalse(tmp.resolve("cache/${catalog.cacheDir}/README.md").exists())
    assertEquals(listOf(catalog), settings.customCatalogs.value)

    // Same ETag: the server answers 304 and the cache stays.
    assertTrue(settings.addOrUpdateCustomCatalog(catalog))
    // Still one, because the second add got a 304.
    assertEquals(1, downloads)

    // A new version with an entry escaping the cache is refused; the old cache is kept.
    zip = zipOf("tools-main/skills/../../evil.txt" to "x", "tools-main/skills/new/SKILL.md" to "# new")
    // A new ETag makes the server send the whole new archive instead of a 304.
    etag = "\"v2\""
    assertFalse(settings.addOrUpdateCustomCatalog(catalog))
    assertTrue(skill.exists())
    assertFalse(tmp.resolve("cache/evil.txt").exists())
    assertFalse(tmp.resolve("cache/${catalog.cacheDir}/skills/new").exists())

    // A cache folder outside the base folder is refused before any download.
    assertFalse(settings.addOrUpdateCustomCatalog(catalog.copy(id = "x", cacheDir = "../x")))

    // The catalog list survives a restart; deleting removes the catalog and its cache.
    val reloaded = AndroidStudioSkillsSettings(DefaultSkillFetcher(), tmp.resolve("cache"), tmp.resolve("state.json"))
    // The new instance reads state.json written by save. The refused "../x" catalog was never
    // listed.
    assertEquals(listOf(catalog), reloaded.customCatalogs.value)
    reloaded.removeCustomCatalogs(listOf(catalog.id))
    assertEquals(emptyList<GitHubSkillRepository>(), reloaded.customCatalogs.value)
    assertFalse(tmp.resolve("cache/${catalog.cacheDir}").exists())
  }

  @Test
  fun catalogDeletedWhileItsUpdateDownloadsStaysDeleted() = runBlocking {
    val settings = AndroidStudioSkillsSettings(DefaultSkillFetcher(), tmp.resolve("cache"), tmp.resolve("state.json"))
    val catalog = GitHubSkillRepository.fromZipUrl("http://127.0.0.1:${server.address.port}/acme/tools/archive/refs/heads/main.zip")
    zip = zipOf("tools-main/skills/lint/SKILL.md" to "# lint")
    assertTrue(settings.addOrUpdateCustomCatalog(catalog))

    etag = "\"v2\""
    // The hook runs while addOrUpdateCustomCatalog is waiting for the download.
    // removeCustomCatalogs takes no mutex, so the catalog disappears mid-update. The add must then
    // delete what the download left rather than list the catalog again.
    onDownload = { settings.removeCustomCatalogs(listOf(catalog.id)) }
    settings.addOrUpdateCustomCatalog(catalog)
    assertEquals(emptyList<GitHubSkillRepository>(), settings.customCatalogs.value)
    assertFalse(tmp.resolve("cache/${catalog.cacheDir}").exists())
  }
}
