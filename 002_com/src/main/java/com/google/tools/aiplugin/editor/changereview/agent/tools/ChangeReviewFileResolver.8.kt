package com.google.tools.aiplugin.editor.changereview.agent.tools

import androidx.compose.runtime.internal.StabilityInferred
import com.android.tools.idea.studiobot.FileChange
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewProvider
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import java.io.File
import java.util.Optional
import kotlin.io.path.invariantSeparatorsPathString

@StabilityInferred(parameters = 1)
internal class ChangeReviewFileResolver private constructor() {
  companion object {

    /** Resolves [rawPath] to a canonical absolute path, or null if it cannot be resolved. */
    internal fun normalizeReviewPath(
      project: Project?,
      rawPath: String,
      remoteTarget: RemoteReviewTarget? = null,
    ): String? =
      when {
        rawPath.isBlank() -> null
        else -> {
          val trimmed = FileUtil.toSystemIndependentName(rawPath.trim())
          when {
            // URI-like and "file:" inputs are rejected here, not resolved.
            trimmed.contains("://") ||
              trimmed.startsWith("file:", ignoreCase = true) -> null
            else -> {
              val normalized = stripDepotAndDiffPrefix(trimmed)
              when {
                // Paths still starting with "//" after prefix stripping are rejected rather than
                // treated as absolute.
                normalized.isBlank() || normalized.startsWith("//") -> null
                else -> {
                  val ioFile = File(normalized)
                  // Trailing slashes are trimmed so the "$basePath/" joins and prefix checks never
                  // see a doubled slash.
                  val basePath = project?.basePath?.let(FileUtil::toSystemIndependentName)?.trimEnd('/')
                  when {
                    // Slash-rooted paths stay absolute unless there is no remote target and the
                    // project root itself is not slash-rooted
                    ioFile.isAbsolute ||
                      (normalized.startsWith("/") && (remoteTarget != null || basePath == null || basePath.startsWith("/"))) ->
                      FileUtil.toCanonicalPath(normalized)
                    // A relative path can only be resolved against a project base path.
                    project == null || basePath == null -> null
                    else ->
                      // Strip google3/ prefix when the project root already is google3
                      // (e.g. basePath = /path/google3, path = google3/trash/foo.java)
                      FileUtil.toCanonicalPath(
                        File(
                          basePath,
                          normalized.trimStart('/')
                            .let { cleaned ->
                              if (basePath.endsWith("/google3") && cleaned.startsWith("google3/"))
                                cleaned.removePrefix("google3/").trimStart('/')
                              else
                                cleaned
                            },
                        ).path,
                      )
                  }
                }
              }
            }
          }
        }
      }

    /**
     * Returns a root-relative, Linux-style path candidate for safe matching.
     */
    internal fun cleanRelativeCandidatePath(
      project: Project?,
      rawPath: String,
      remoteTarget: RemoteReviewTarget? = null,
    ): String? {
      return when {
        rawPath.isBlank() -> null
        else -> {
          val trimmed = FileUtil.toSystemIndependentName(rawPath.trim())
          when {
            trimmed.contains("://") ||
              trimmed.startsWith("file:", ignoreCase = true) -> null
            else -> {
              var clean = stripDepotAndDiffPrefix(trimmed)
              if (clean.startsWith("//")) return null
              val workspaceRoot = remoteTarget?.workspaceRootPath?.let(FileUtil::toSystemIndependentName)?.trimEnd('/')
              val basePath = project?.basePath?.let(FileUtil::toSystemIndependentName)?.trimEnd('/')
              clean = when {
                // The remote workspace root is checked before the project base path, and only the
                // first matching prefix is removed.
                !workspaceRoot.isNullOrBlank() && clean.startsWith("$workspaceRoot/") -> clean.removePrefix("$workspaceRoot/")
                basePath != null && clean.startsWith("$basePath/") -> clean.removePrefix("$basePath/")
                clean.startsWith("/") -> clean.trimStart('/')
                else -> clean
              }
              // Only one "./" and then one "google3/" are removed, in that order: "./google3/x"
              // becomes "x".
              clean = clean.removePrefix("./").removePrefix("google3/").trimStart('/')
              clean.takeIf { it.isNotBlank() && !it.startsWith("..") && !it.contains("/../") }
            }
          }
        }
      }
    }

    private fun stripAnyChangeReviewUriPrefix(rawPath: String): String {
      val normalized = stripDiffSidePrefixFromUri(FileUtil.toSystemIndependentName(rawPath.trim()))
      // Anything without the scheme is returned as the original raw text, not the slash-normalized
      // form.
      if (!normalized.startsWith("changereview://", ignoreCase = true)) return rawPath
      return normalized.substring("changereview://".length).trimStart('/').substringAfter('/', missingDelimiterValue = "")
    }

    internal fun findMatchingFileChange(
      project: Project?,
      fileChanges: List<FileChange>,
      rawPath: String,
      normalizedTargetPath: String? = null,
      remoteTarget: RemoteReviewTarget? = null,
      expectedConversationId: String? = null,
    ): FileChange? {
      // With an expected conversation id, a URI that fails that check ends matching with null
      // instead of falling back to the raw path.
      val pathWithoutUri =
        if (expectedConversationId != null) stripChangeReviewUri(rawPath, expectedConversationId) ?: return null
        else stripAnyChangeReviewUriPrefix(rawPath)
      // Without a remote target, or with an unknown provider id, the path goes on unchanged.
      val providerNormalizedPath = remoteTarget?.let { target ->
        RemoteReviewProvider.findProviderById(target.providerId)?.normalizeReviewedFilePath(pathWithoutUri) ?: pathWithoutUri
      } ?: pathWithoutUri

      val effectiveNormalizedTargetPath = normalizedTargetPath ?: normalizeReviewPath(project, providerNormalizedPath, remoteTarget)

      // An exact absolute-path match wins before the looser relative-candidate matching below.
      if (effectiveNormalizedTargetPath != null) {
        val match = fileChanges.firstOrNull { normalizeFileChangePath(project, it) == effectiveNormalizedTargetPath }
        if (match != null) return match
      }

      val cleanCandidate = cleanRelativeCandidatePath(project, providerNormalizedPath, remoteTarget) ?: return null
      // The "a/" or "b/" stripped form is only tried after the candidate as given finds nothing.
      return matchFileChangeByCleanCandidate(project, fileChanges, cleanCandidate, remoteTarget)
        ?: stripLeadingDiffSidePrefix(cleanCandidate)?.let { trimmed -> matchFileChangeByCleanCandidate(project, fileChanges, trimmed, remoteTarget) }
    }

    private fun matchFileChangeByCleanCandidate(
      project: Project?,
      fileChanges: List<FileChange>,
      cleanCandidate: String,
      remoteTarget: RemoteReviewTarget?,
    ): FileChange? {
      val absoluteCandidate = normalizeReviewPath(project, cleanCandidate, remoteTarget)
      val reviewRootCandidate = effectiveRootBasePath(project, remoteTarget, fileChanges)?.let { "$it/$cleanCandidate" }
      return fileChanges.firstOrNull { fileChange ->
        val fileChangePath = normalizeFileChangePath(project, fileChange)
        val fileChangeClean = cleanRelativeCandidatePath(project, fileChange.path.invariantSeparatorsPathString, remoteTarget)
        fileChangePath == cleanCandidate ||
          fileChangePath == "/$cleanCandidate" ||
          fileChangePath == absoluteCandidate ||
          fileChangePath == reviewRootCandidate ||
          fileChangeClean == cleanCandidate
      }
    }

    /**
     * A bare "a/" or "b/", or one that leaves only slashes, yields null.
     */
    private fun stripLeadingDiffSidePrefix(candidate: String): String? =
      if (candidate.startsWith("a/") && candidate.length > 2) candidate.removePrefix("a/").trimStart('/').takeIf(String::isNotBlank)
      else if (candidate.startsWith("b/") && candidate.length > 2) candidate.removePrefix("b/").trimStart('/').takeIf(String::isNotBlank)
      else null

    /**
     * Re-anchors a normalized path that points into [project.basePath], or a root-relative path
     * outside the review root, onto the effective review root, preserving the relative suffix.
     */
    internal fun resolveEffectiveUnmodifiedPath(
      project: Project,
      normalizedTargetPath: String,
      fileChanges: List<FileChange> = emptyList(),
      remoteTarget: RemoteReviewTarget? = null,
    ): String {
      val basePath = project.basePath?.let(FileUtil::toSystemIndependentName)?.trimEnd('/')
      // With no review root, a path under the base path becomes root-relative, e.g. base "/home/p"
      // and "/home/p/src/A.kt" give "/src/A.kt".
      val anchoredRoot = effectiveRootBasePath(project, remoteTarget, fileChanges) ?: return if (!basePath.isNullOrBlank() && normalizedTargetPath.startsWith("$basePath/")) {
        // Preserve the user's relative structure by making it root-relative (starting with /)
        val rel = normalizedTargetPath.removePrefix("$basePath/").trimStart('/')
        if (rel.isNotBlank()) "/$rel" else normalizedTargetPath
      } else normalizedTargetPath

      // Re-anchor a whole-client path that coincides with the IDE's base onto the review root.
      if (!basePath.isNullOrBlank() && anchoredRoot != basePath && normalizedTargetPath.startsWith("$basePath/")) {
        val rel = normalizedTargetPath.removePrefix("$basePath/").trimStart('/')
        if (rel.isNotBlank() && !rel.startsWith("..") && !rel.contains("/../")) {
          return FileUtil.toSystemIndependentName(File(anchoredRoot, rel).path)
        }
      }

      if (normalizedTargetPath == anchoredRoot || normalizedTargetPath.startsWith("$anchoredRoot/")) {
        return normalizedTargetPath
      }

      // Root-relative paths outside the review root are re-anchored onto it.
      if (normalizedTargetPath.startsWith("/")) {
        val rel = normalizedTargetPath.trimStart('/')
        if (rel.isNotBlank() && !rel.startsWith("..") && !rel.contains("/../")) {
          return FileUtil.toSystemIndependentName(File(anchoredRoot, rel).path)
        }
      }

      return normalizedTargetPath
    }

    /**
     * Returns the active review root directory, or "/" when none is known.
     */
    internal fun resolveReviewRootDir(
      project: Project,
      fileChanges: List<FileChange>,
      remoteTarget: RemoteReviewTarget?,
    ): String =
      effectiveRootBasePath(project, remoteTarget, fileChanges)?.takeIf(String::isNotBlank) ?: "/"

    internal fun buildDiffAiExcludeMap(
      project: Project,
      fileChanges: List<FileChange>,
      remoteTarget: RemoteReviewTarget?,
    ): Map<String, Optional<String>> = buildMap {
      fileChanges.forEach { fileChange ->
        val normalizedPath = normalizeFileChangePath(project, fileChange)
        // Both nested ".aiexclude" files and a bare ".aiexclude" name are collected; every other
        // file is skipped.
        if (!normalizedPath.endsWith("/.aiexclude") && normalizedPath != ".aiexclude") return@forEach

        val effectiveNormalizedPath = resolveEffectiveUnmodifiedPath(project, normalizedPath, fileChanges, remoteTarget)
        // A file with no parent, like "/.aiexclude" or ".aiexclude", is keyed by "/".
        val dirPath = effectiveNormalizedPath.substringBeforeLast('/', missingDelimiterValue = "").ifEmpty { "/" }
        val after = fileChange.newContent
        val before = fileChange.originalContent
        // New content is used unless the change is a deletion; otherwise a non-blank original is
        // used, and an empty Optional means neither is available.
        val content: Optional<String> = when {
          !fileChange.isDeletion && after != null -> Optional.of(after)
          !before.isNullOrBlank() -> Optional.of(before)
          else -> Optional.empty()
        }
        // Two changes resolving to the same directory leave only the later one in the map.
        put(dirPath, content)
      }
    }

  }
}
