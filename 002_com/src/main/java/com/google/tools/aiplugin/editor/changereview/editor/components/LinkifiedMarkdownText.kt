/*
 * Turns file paths mentioned in agent markdown into clickable links by registering them with a
 * PathTracker before linkification. Paths from the given file changes are tracked first, then
 * backticked candidates, which are canonicalized, deduplicated and trusted only if they exist
 * locally under the project or a supplied remote check confirms them. Text-wide path discovery
 * runs afterward unless local fallback is disabled, and the tracked set then drives
 * linkifyMarkdown, whose output goes through remote change-reference linkification.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import com.android.studio.ml.linkify.PathTracker
import com.android.studio.ml.linkify.linkifyMarkdown
import com.android.tools.idea.studiobot.FileChange
import com.google.tools.aiplugin.editor.changereview.agent.tools.ChangeReviewFileResolver
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import java.io.File
import kotlin.io.path.invariantSeparatorsPathString

/**
 * Converts plain-text file paths in agent-rendered markdown into clickable links.
 *
 * Paths of the given file changes are tracked first, with relative ones resolved against the
 * current project. Backticked path candidates are tracked when they exist inside the project, or
 * when they look like remote paths and [remoteFileExists] confirms them. Local existence checks and
 * text-based path discovery are skipped for a remote target that has no local fallback and no
 * workspace root.
 */
internal suspend fun String.linkifyMarkdown(
  project: Project,
  fileChanges: List<FileChange>,
  remoteTarget: RemoteReviewTarget? = null,
  reviewConversationId: String? = null,
  remoteFileExists: (suspend (File) -> Boolean)? = null,
): String {
  val pathTracker = PathTracker(basePath = project.basePath)
  val projectBasePath = project.basePath
  fileChanges.forEach { fileChange ->
    val file = if (fileChange.path.isAbsolute || fileChange.path.invariantSeparatorsPathString.startsWith("/")) {
      fileChange.path.toFile()
    }
    else {
      // Relative change paths resolve under the project base path; without one, the path is used
      // as given.
      projectBasePath?.let { File(it, fileChange.path.toString()) } ?: fileChange.path.toFile()
    }
    pathTracker.trackPath(file)
    // The virtual file's path is tracked too, so either spelling of the same file can be linked.
    fileChange.virtualFile?.let { virtualFile ->
      pathTracker.trackPath(File(virtualFile.path))
    }
  }
  // True only when a remote target exists, disallows local search and has a blank workspace root.
  val disableFallback = remoteTarget != null &&
    !remoteTarget.fallbackToLocalSearch && remoteTarget.workspaceRootPath.isNullOrBlank()
  // Holds canonical files already seen, so a path mentioned twice is checked only once; later
  // duplicates return early.
  val trustedCandidates = mutableSetOf<File>()
  val projectRoot = projectBasePath?.let { File(it).canonicalFile }
  BACKTICK_PATH_REGEX.findAll(this).forEach { match ->
    val rawMatch = match.groupValues[1].substringBefore('#').trim()
    val isChangeReviewUri = rawMatch.startsWith("changereview://", ignoreCase = true)
    val matchedText = if (isChangeReviewUri) {
      // A changereview URI is skipped when there is no conversation id or it cannot be stripped to
      // a path.
      val conversationId = reviewConversationId ?: return@forEach
      ChangeReviewFileResolver.stripChangeReviewUri(rawMatch, conversationId) ?: return@forEach
    }
    else {
      rawMatch
    }
    // For example "C:/src/A.kt:12" keeps "C:" and becomes "C:/src/A.kt", while "src/A.kt:12"
    // becomes "src/A.kt".
    val hasWindowsDrivePrefix = matchedText.length >= 3 &&
      matchedText[0].isLetter() &&
      matchedText[1] == ':' &&
      (matchedText[2] == '/' || matchedText[2] == '\\')
    // Drop a trailing ":line" suffix, keeping the colon of a Windows drive prefix.
    val candidate = if (hasWindowsDrivePrefix) {
      "${matchedText.substring(0, 2)}${matchedText.substring(2).substringBefore(':')}".trim()
    }
    else {
      matchedText.substringBefore(':').trim()
    }
    if (candidate.isEmpty()) return@forEach
    val normalizedCandidate = FileUtil.toSystemIndependentName(candidate)
    val isLikelyLocalFilePath = looksLikeRemoteFilePath(normalizedCandidate, isChangeReviewUri)
    val nativeCandidate = when {
      // A relative path such as "app/Foo.kt" resolves under the canonical project root.
      !normalizedCandidate.startsWith('/') && !normalizedCandidate.contains(':') && projectRoot != null -> {
        File(projectRoot, normalizedCandidate).canonicalFile.takeIf { trustedCandidates.add(it) } ?: return@forEach
      }
      // Absolute Unix-style paths qualify, except those starting with "//" or containing a colon.
      normalizedCandidate.startsWith('/') && !normalizedCandidate.startsWith("//") && !normalizedCandidate.contains(':') -> {
        File(normalizedCandidate).canonicalFile.takeIf { trustedCandidates.add(it) } ?: return@forEach
      }
      // Drive paths qualify only if no further colon follows the drive prefix.
      hasWindowsDrivePrefix && !normalizedCandidate.substring(2).contains(':') ->
        File(normalizedCandidate).canonicalFile.takeIf { trustedCandidates.add(it) } ?: return@forEach
      else -> return@forEach
    }
    val isInTargetedProject = projectRoot != null && FileUtil.isAncestor(projectRoot, nativeCandidate, true)
    // Trust needs local existence inside the project with fallback allowed, or a flagged path that
    // the remote check confirms.
    val shouldTrustCandidate = (!disableFallback && isInTargetedProject && nativeCandidate.exists()) ||
      (isLikelyLocalFilePath && remoteFileExists?.invoke(nativeCandidate) == true)
    if (shouldTrustCandidate) {
      pathTracker.trackPath(nativeCandidate)
      if (isChangeReviewUri) {
        // The URI form, without any ":line" suffix, is tracked as well so the original backticked
        // text can also link.
        pathTracker.trackPath(File("changereview://${rawMatch.substring("changereview://".length).substringBefore(':').trim()}"))
      }
    }
  }
  if (!disableFallback) {
    pathTracker.addPathsFromText(project, this)
  }
  // Markdown links are built first; remote change references are then linked in that result.
  return linkifyRemoteChangeReferences(
    linkifyMarkdown(
      this,
      true,
      project,
      pathTracker,
    ),
    remoteTarget,
  )
}
