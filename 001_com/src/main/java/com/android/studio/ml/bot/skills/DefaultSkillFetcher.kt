/*
 * Keeps a per-repository skills cache under a base directory up to date by downloading the
 * repository's zip archive and extracting only its skills subtree. downloadSkills reads the ETag
 * stored in the cache, passes it to the injected Downloader, and returns early when the returned
 * ETag matches. Otherwise it extracts into a sibling staging directory, moves the current cache
 * aside to a backup, and moves staging into place, restoring the backup if that last move fails.
 * deleteSkillsCache removes the cache and its staging, backup and zip siblings. Both methods
 * validate the cache directory name first, return false on ordinary failures and rethrow
 * cancellation.
 */
package com.android.studio.ml.bot.skills

import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.progress.ProcessCanceledException
import java.io.IOException
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.util.concurrent.CancellationException
import java.util.zip.ZipFile
import kotlin.io.path.ExperimentalPathApi
import kotlin.io.path.deleteRecursively
import kotlin.io.path.name
import kotlin.io.path.readText
import kotlin.io.path.writeText

/**
 * The opt-in is needed for the stdlib Path.deleteRecursively calls used throughout.
 */
@OptIn(ExperimentalPathApi::class)
internal class DefaultSkillFetcher(private val downloader: Downloader = DefaultDownloader()) :
  SkillFetcher {

  /**
   * Returns true both when the cache is already current and when it was replaced, and false for a
   * null base dir, an invalid cacheDir or any non-cancellation exception.
   */
  override fun downloadSkills(
    repository: GitHubSkillRepository,
    baseDir: Path?,
  ): Boolean {
    if (baseDir == null) {
      thisLogger().warn("Could not determine skills cache directory; skipping download for ${repository.id}.")
      return false
    }
    return try {
      val normalizedBaseDir = baseDir.normalize()
      val destDir = resolveValidatedCacheDir(normalizedBaseDir, repository.cacheDir)
      if (destDir == null) {
        thisLogger().warn("Invalid repository cacheDir '${repository.cacheDir}' for ${repository.id}; skipping download.")
        return false
      }
      val destZip = destDir.getDownloadZip()
      // The ETag file lives inside destDir, so it is swapped in and out together with the
      // extracted skills.
      val etagFile = destDir.resolve(repository.etag)
      val downloadUrl = URI.create(repository.zipUrl).toURL()
      Files.createDirectories(normalizedBaseDir)
      val currentETag =
        if (Files.exists(etagFile)) {
          etagFile.readText().trim()
        } else {
          null
        }
      // A failed download removes the partial zip, then rethrows so the outer handler logs it and
      // returns false.
      val newETag = try {
        downloader.download(downloadUrl, destZip, currentETag)
      } catch (e: Exception) {
        Files.deleteIfExists(destZip)
        throw e
      }
      // With no stored ETag, extraction always runs, even if the downloader returns null.
      if (currentETag != null && newETag == currentETag) {
        thisLogger().info("Skills cache is up-to-date for ${repository.id} (ETag: $currentETag).")
        // Delete the downloaded zip as it's no longer needed
        Files.deleteIfExists(destZip)
        return true
      }
      val stagingDir = destDir.getStagingDir()
      val backupDir = destDir.getBackupDir()
      try {
        // Clears leftovers from an earlier interrupted run before extracting.
        stagingDir.deleteRecursively()
        backupDir.deleteRecursively()
        Files.createDirectories(stagingDir)
        unzip(destZip, stagingDir, repository)
        if (newETag != null) {
          // The new ETag is written into staging, so it becomes current only if the swap below
          // succeeds.
          stagingDir.resolve(repository.etag).writeText(newETag)
        }
        // On the first download destDir does not exist, so there is nothing to back up.
        if (Files.exists(destDir)) {
          Files.move(destDir, backupDir, StandardCopyOption.ATOMIC_MOVE)
        }
        try {
          // If this move fails, for example because an atomic move is unsupported, the backup is
          // moved back so the old cache stays in place.
          Files.move(stagingDir, destDir, StandardCopyOption.ATOMIC_MOVE)
        } catch (e: Exception) {
          thisLogger().warn("Failed to activate new skills cache for ${repository.id}; attempting rollback to backup", e)
          if (Files.exists(backupDir)) {
            runCatching { Files.move(backupDir, destDir, StandardCopyOption.ATOMIC_MOVE) }
              .onFailure { thisLogger().error("Failed to restore skills cache from backup", it) }
          }
          throw e
        }
      } finally {
        // After a successful swap, this drops the previous cache kept as backup. After a rollback
        // the backup has already been moved back, so there is nothing left to delete.
        backupDir.deleteRecursively()
        stagingDir.deleteRecursively()
        Files.deleteIfExists(destZip)
      }
      thisLogger().info("Successfully updated skills cache for ${repository.id} (ETag: $newETag).")
      true
    } catch (e: CancellationException) {
      throw e
    } catch (e: ProcessCanceledException) {
      throw e
    } catch (e: Exception) {
      thisLogger().warn(
        "Could not download latest skills for ${repository.id}: ${e.message ?: e.javaClass.simpleName}",
        e,
      )
      false
    }
  }

  /**
   * Each of the four deletions runs even if an earlier one fails, so one failure does not leave
   * the other paths behind.
   */
  override fun deleteSkillsCache(cacheDir: String, baseDir: Path?): Boolean {
    if (baseDir == null) {
      thisLogger().warn("Could not determine skills cache directory; skipping cache deletion for '$cacheDir'.")
      return false
    }
    return try {
      val normalizedBaseDir = baseDir.normalize()
      val destDir = resolveValidatedCacheDir(normalizedBaseDir, cacheDir)
      if (destDir == null) {
        thisLogger().warn("Invalid cacheDir '$cacheDir'; skipping cache deletion.")
        return false
      }
      val stagingDir = destDir.getStagingDir()
      val backupDir = destDir.getBackupDir()
      val destZip = destDir.getDownloadZip()
      val results = listOf(
        runCatching { destDir.deleteRecursively() },
        runCatching { stagingDir.deleteRecursively() },
        runCatching { backupDir.deleteRecursively() },
        runCatching { Files.deleteIfExists(destZip) },
      )
      val failures = results.mapNotNull { it.exceptionOrNull() }
      // A cancellation among the collected failures is rethrown before anything is reported as a
      // plain failure.
      failures.firstOrNull { it is ProcessCanceledException || it is CancellationException }?.let { throw it }
      if (failures.isNotEmpty()) {
        val first = failures.first()
        // Later failures are attached as suppressed exceptions so a single log entry shows all of
        // them.
        failures.drop(1).forEach { first.addSuppressed(it) }
        thisLogger().warn("Could not delete skills cache for '$cacheDir': ${first.message ?: first.javaClass.simpleName}", first)
        return false
      }
      thisLogger().info("Deleted skills cache for '$cacheDir'.")
      true
    } catch (e: CancellationException) {
      throw e
    } catch (e: ProcessCanceledException) {
      throw e
    } catch (e: Exception) {
      thisLogger().warn("Could not delete skills cache for '$cacheDir': ${e.message ?: e.javaClass.simpleName}", e)
      false
    }
  }

  /**
   * Accepts only a single plain name directly under the base. With base /c, "skills" resolves to
   * /c/skills, whose parent is /c, so it is kept. "." normalizes to /c and ".." to /, whose
   * parents are not /c, so both return null.
   */
  private fun resolveValidatedCacheDir(normalizedBaseDir: Path, cacheDir: String): Path? {
    if (
      cacheDir.isBlank() ||
      cacheDir != cacheDir.trim() ||
      cacheDir.contains('/') ||
      cacheDir.contains('\\') ||
      cacheDir.contains(':')
    ) {
      return null
    }

    val relativePath = runCatching { Path.of(cacheDir) }.getOrNull() ?: return null
    if (relativePath.isAbsolute) return null

    val destDir = normalizedBaseDir.resolve(relativePath).normalize()
    return destDir.takeIf { it.parent == normalizedBaseDir }
  }

  /**
   * For /c/skills these helpers give /c/skills_staging, /c/skills_backup and
   * /c/skills_download.zip, all siblings inside the base dir.
   */
  private fun Path.getStagingDir(): Path = resolveSibling("${name}_staging")

  private fun Path.getBackupDir(): Path = resolveSibling("${name}_backup")

  private fun Path.getDownloadZip(): Path = resolveSibling("${name}_download.zip")

  /**
   * The repoRoot prefix is stripped but the skills path is not. With repoRoot "r" and
   * skillsRelativePath "skills", "r/skills/a/SKILL.md" becomes destDir/skills/a/SKILL.md, while
   * "r/README.md" is skipped.
   */
  private fun unzip(
    zipFile: Path,
    destDir: Path,
    repository: GitHubSkillRepository,
  ) {
    val normalizedDestDir = destDir.normalize()
    val repoPrefix =
      if (repository.repoRoot.isNotEmpty()) {
        val normalizedRoot = repository.repoRoot.replace('\\', '/').trim('/')
        "$normalizedRoot/"
      } else {
        ""
      }
    val skillsPrefix = repository.skillsRelativePath.replace('\\', '/').trim('/')
    val requiredPrefix = if (skillsPrefix.isNotEmpty()) "$skillsPrefix/" else ""
    ZipFile(zipFile.toFile()).use { zip ->
      val entries = zip.entries()
      while (entries.hasMoreElements()) {
        val entry = entries.nextElement()
        val rawName = entry.name.replace('\\', '/').trimStart('/')
        if (!rawName.startsWith(repoPrefix)) continue
        val stripped = rawName.removePrefix(repoPrefix)
        if (stripped.isEmpty()) continue
        // Only extract the skills subdirectory (and the skills dir entry itself).
        // If requiredPrefix is empty, extract everything.
        // Otherwise only extract items under the prefix.
        if (requiredPrefix.isNotEmpty()) {
          if (!stripped.startsWith(requiredPrefix) && stripped != skillsPrefix) {
            continue
          }
        }
        val targetFile = destDir.resolve(stripped).normalize()
        // Any entry whose normalized target lands outside destDir aborts the whole extraction, and
        // the previous cache stays active.
        if (!targetFile.startsWith(normalizedDestDir)) {
          throw IOException("Zip entry is outside of the target dir: ${entry.name}")
        }
        if (entry.isDirectory) {
          Files.createDirectories(targetFile)
        } else {
          // Parents are created here because an archive may list a file without an earlier entry
          // for its directory.
          Files.createDirectories(targetFile.parent)
          zip.getInputStream(entry).use { input ->
            Files.copy(input, targetFile, StandardCopyOption.REPLACE_EXISTING)
          }
        }
      }
    }
  }
}
