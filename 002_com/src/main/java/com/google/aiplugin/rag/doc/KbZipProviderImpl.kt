/*
 * Supplies a knowledge base ZIP. It prefers a copy downloaded into the IDE system directory and
 * falls back to the one bundled with the plugin. A ZIP counts as valid only if it opens and holds
 * a metadata entry with version 1. tryDownloadZip refreshes the downloaded copy at most once per
 * validity period, using an If-Modified-Since request. It writes to a sibling temporary file,
 * checks it, then moves it into place. Before either the lookup or the download reads the
 * downloaded file, a one-time migration moves a ZIP left in an older cache directory, and
 * downloads in one instance run one at a time.
 */
package com.google.aiplugin.rag.doc

import com.android.tools.idea.util.StudioPathManager
import com.android.zipflinger.ZipMap
import com.android.zipflinger.ZipRepo
import com.google.aiplugin.rag.internal.reportKbRagIndexError
import com.google.common.annotations.VisibleForTesting
import com.google.gson.Gson
import com.intellij.ide.plugins.PluginManager
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread
import com.intellij.util.io.HttpRequests
import java.io.IOException
import java.net.HttpURLConnection
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.DirectoryNotEmptyException
import java.nio.file.Files
import java.nio.file.NoSuchFileException
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.nio.file.attribute.FileTime
import kotlin.io.path.exists
import kotlin.time.Clock
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.seconds
import kotlin.time.toJavaInstant
import kotlin.time.toKotlinInstant

class KbZipProviderImpl
@VisibleForTesting
constructor(
  private val downloadedZipPath: Path,
  private val legacyDownloadedZipPath: Path?,
  private val downloadUrl: String,
  private val cacheValidity: Duration,
  private val clock: Clock,
) : KbZipProvider {
  // Production wiring: both paths sit under the system directory, a system property can override
  // the download address, copies stay fresh for seven days, and the real clock is used.
  constructor() :
    this(
      downloadedZipPath =
        PathManager.getSystemDir().resolve("caches").resolve("aiplugin").resolve("kb").resolve(ZIP_NAME),
      legacyDownloadedZipPath =
        PathManager.getSystemDir().resolve("caches").resolve("gemini").resolve("kb").resolve(ZIP_NAME),
      downloadUrl = System.getProperty(ZIP_URL_PROPERTY) ?: ZIP_URL,
      cacheValidity = CACHE_VALIDITY_PERIOD,
      clock = Clock.System,
    )

  companion object {
    private val logger = Logger.getInstance(this::class.java)

    private const val ZIP_NAME = "dac.zip"
    private const val ZIP_URL = "https://edgedl.me.gvt1.com/edgedl/dac/kb_indexed/v1.zip"

    /** The setting (system property) that names another address to download the ZIP from. */
    const val ZIP_URL_PROPERTY = "aiplugin.kb.zip.url"

    private val CACHE_VALIDITY_PERIOD = 7.days
    private val NETWORK_TIMEOUT = 30.seconds

    /**
     * Attempts to open a knowledge base ZIP at `zipPath` as a [KbZipInfo].
     *
     * Returns null if the ZIP cannot be opened, does not have valid metadata, or any other error
     * occurs.
     */
    @VisibleForTesting
    fun getZipInfoIfValid(zipPath: Path, source: KbZipSource): KbZipInfo? {
      // Every exception, including JSON parse errors, is reported and turned into null, so callers
      // fall back instead of failing.
      return try {
        if (!zipPath.exists()) return null

        val zipMap = ZipMap.from(zipPath)

        // The repo is closed once the metadata is read; only the ZipMap goes into the result.
        ZipRepo(zipMap).use { zipRepo ->
          if (!zipRepo.entries.containsKey("\$metadata.json")) return null

          val metadata =
            zipRepo.getInputStream("\$metadata.json").use { inputStream ->
              inputStream.bufferedReader().use { mdReader ->
                Gson().fromJson(mdReader, KnowledgeBaseIndexMetadata::class.java)
              }
            }

          // Any other version is treated like a missing ZIP, so an incompatible download falls
          // back to the bundled one.
          if (metadata.version != 1) return null

          KbZipInfo(zipMap, metadata, source)
        }
      } catch (e: Exception) {
        reportKbRagIndexError("Error when opening AKB ZIP (source = $source)", e)
        null
      }
    }

    @get:VisibleForTesting
    val bundledZipPath: Path
      get() =
        if (StudioPathManager.isRunningFromSources()) {
          // The !! fails here if the prebuilt path cannot be resolved from the source root.
          StudioPathManager.resolvePathFromSourcesRoot("prebuilts/tools/common/kb/${ZIP_NAME}")!!
        } else {
          val plugin =
            PluginManager.getPluginByClass(KbZipProviderImpl::class.java)
              ?: error("Cannot find the plugin that bundles $ZIP_NAME")
          plugin.pluginPath.resolve("resources").resolve("kb_zip").resolve(ZIP_NAME)
        }

    // Opens and validates the file again on each access, and throws if it is invalid, so
    // getZipInfo throws only when neither ZIP is usable.
    @get:VisibleForTesting
    val bundledZipInfo: KbZipInfo
      get() =
        getZipInfoIfValid(bundledZipPath, KbZipSource.BUNDLED)
          ?: error("Bundled knowledge base ZIP is invalid or missing")
  }

  override fun getZipInfo(): KbZipInfo = downloadedZipInfo ?: bundledZipInfo

  // Runs the legacy ZIP migration at most once.
  private val legacyMigration: Unit by lazy { migrateLegacyZip() }

  // Not cached: each read opens the file again, so a ZIP replaced by a download is seen on the
  // next call.
  private val downloadedZipInfo: KbZipInfo?
    get() {
      // Reading the lazy property forces the migration first, so a ZIP that exists only in the old
      // location is still found.
      legacyMigration
      return getZipInfoIfValid(downloadedZipPath, KbZipSource.DOWNLOADED)
    }

  // Migrate downloaded ZIPs that used to live in caches/gemini/kb under the system dir to their
  // new location in caches/aiplugin/kb.
  private fun migrateLegacyZip() {
    // A null legacy path turns migration off completely.
    val legacyZipPath = legacyDownloadedZipPath ?: return
    try {
      if (Files.exists(legacyZipPath)) {
        // If a ZIP already exists at the new location, it wins and the legacy copy is deleted, not
        // moved over it.
        if (!Files.exists(downloadedZipPath)) {
          downloadedZipPath.parent?.let { Files.createDirectories(it) }
          try {
            Files.move(legacyZipPath, downloadedZipPath, StandardCopyOption.ATOMIC_MOVE)
          } catch (e: AtomicMoveNotSupportedException) {
            // Falls back to a plain move when the file system cannot move atomically.
            Files.move(legacyZipPath, downloadedZipPath)
          }
        } else {
          Files.deleteIfExists(legacyZipPath)
        }
      }
      // A leftover temporary download in the old directory is removed whether or not a ZIP was
      // moved.
      Files.deleteIfExists(legacyZipPath.resolveSibling("dac.zip.new"))

      cleanupEmptyLegacyDirectories(legacyZipPath)
    } catch (e: IOException) {
      // The failure is only logged; the lazy value still completes, so this instance does not
      // retry the migration.
      logger.warn("Failed to migrate legacy AKB ZIP from $legacyZipPath to $downloadedZipPath", e)
    }
  }

  // Walks up at most two parent directories of the legacy ZIP and deletes each one that is empty.
  // For example, for caches/gemini/kb/dac.zip it tries caches/gemini/kb and then caches/gemini,
  // but never caches.
  private fun cleanupEmptyLegacyDirectories(legacyZipPath: Path) {
    val targetAbsolutePath = downloadedZipPath.toAbsolutePath().normalize()
    var current: Path? = legacyZipPath.toAbsolutePath().normalize().parent

    repeat(2) {
      val currentDir = current ?: return

      // Stops at any directory that also contains the new ZIP, so shared ancestors such as caches
      // are kept.
      if (targetAbsolutePath.startsWith(currentDir)) {
        return
      }

      try {
        Files.deleteIfExists(currentDir)
      } catch (e: DirectoryNotEmptyException) {
        return
      } catch (e: IOException) {
        return
      }

      current = currentDir.parent
    }
  }

  @RequiresBackgroundThread
  override fun tryDownloadZip(): KbZipProvider.DownloadResult {
    legacyMigration
    // Only one download per instance runs at a time, so two callers cannot write the same
    // temporary file together.
    synchronized(downloadLock) {
      val now = clock.now()
      // If there is no file or it is invalid, a full download runs. Within the validity window no
      // request is made. Otherwise the request is conditional. With seven days of validity, a file
      // modified three days ago gives CACHE_HIT, while one modified eight days ago sends its own
      // epoch millis.
      val ifModifiedSince =
        try {
          val lastModified =
            Files.getLastModifiedTime(downloadedZipPath).toInstant().toKotlinInstant()
          val expiresTime = lastModified + cacheValidity

          when {
            downloadedZipInfo == null -> null
            now < expiresTime -> return KbZipProvider.DownloadResult.CACHE_HIT
            else -> lastModified.toEpochMilliseconds()
          }
        } catch (e: NoSuchFileException) {
          null
        }

      val timeoutMillis = NETWORK_TIMEOUT.inWholeMilliseconds.toInt()
      return try {
        HttpRequests.request(downloadUrl)
          .connectTimeout(timeoutMillis)
          .readTimeout(timeoutMillis)
          .gzip(true)
          .productNameAsUserAgent()
          .tuner { if (ifModifiedSince != null) it.setIfModifiedSince(ifModifiedSince) }
          .throwStatusCodeException(true)
          .isReadResponseOnError(true)
          .connect { req ->
            val connection = req.connection
            // The existing file and its modified time stay as they are, so the next call sends a
            // conditional request again.
            if (connection is HttpURLConnection && connection.responseCode == 304) {
              return@connect KbZipProvider.DownloadResult.NOT_MODIFIED
            }
            try {
              // Downloading to a sibling means a partial or invalid file never replaces the
              // working ZIP.
              val saveTarget = downloadedZipPath.resolveSibling("dac.zip.new")
              req.saveToFile(saveTarget, null)

              if (getZipInfoIfValid(saveTarget, KbZipSource.DOWNLOADED) == null) {
                try {
                  Files.delete(saveTarget)
                } catch (e: IOException) {
                  // Ignore errors
                }
                return@connect KbZipProvider.DownloadResult.DOWNLOAD_INVALID
              }

              // The atomic move means readers see either the old ZIP or the new one.
              Files.move(saveTarget, downloadedZipPath, StandardCopyOption.ATOMIC_MOVE)
              // The stored time is the time taken before the request. The next expiry check and
              // the If-Modified-Since value both use it.
              Files.setLastModifiedTime(downloadedZipPath, FileTime.from(now.toJavaInstant()))

              KbZipProvider.DownloadResult.DOWNLOAD_OK
            } catch (e: IOException) {
              reportKbRagIndexError("Error when downloading AKB ZIP", e)
              KbZipProvider.DownloadResult.DOWNLOAD_FAILED
            }
          }
      } catch (e: IOException) {
        // Covers errors raised by the request itself, such as connection failures or error
        // statuses, which throwStatusCodeException makes throw.
        reportKbRagIndexError("Error when downloading AKB ZIP", e)
        KbZipProvider.DownloadResult.DOWNLOAD_FAILED
      }
    }
  }

  // Per-instance monitor for tryDownloadZip; separate instances sharing a path are not
  // coordinated.
  private val downloadLock = Any()
}
