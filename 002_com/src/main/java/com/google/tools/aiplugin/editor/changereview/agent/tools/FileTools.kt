/*
 * Turns a path or URI string into a regular, valid VirtualFile, or null. Change-review URIs and
 * per-conversation paths go through ChangeReviewFileResolver first. Other URI schemes and depot
 * paths beginning with "//" are rejected. Only if the conversation did not report the file
 * deleted, and allowLocalFallback is true, does it search the project on disk.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.studiobot.agentsdk.utils.findVirtualFile
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.PathUtil
import java.io.File

suspend fun sanitizeAndFindFile(
  project: Project,
  filePath: String,
  conversationId: String,
  allowLocalFallback: Boolean = true,
): VirtualFile? {
  if (filePath.isBlank()) return null
  val rawNormalized = PathUtil.toSystemIndependentName(filePath.trim())
  val normalized =
      ChangeReviewFileResolver.stripDiffSidePrefixFromUri(rawNormalized)

  if (normalized.startsWith("changereview://", ignoreCase = true)) {
    if (conversationId.isBlank()) return null
    return (ChangeReviewFileResolver.resolveFile(project, conversationId, normalized)
            as? WorkspaceFileResolution.Resolved)
        ?.virtualFile
        ?.takeIf { it.isValid && !it.isDirectory }
  }

  // A bare "file:/x" has no "://", so the second check catches it.
  if (normalized.contains("://") || normalized.startsWith("file:", ignoreCase = true)) {
    // Reject other URI-like protocols such as http://...
    return null
  }
  val relativePath = ChangeReviewFileResolver.stripDepotAndDiffPrefix(normalized)
  if (relativePath.isBlank() || relativePath.startsWith("//")) {
    // Reject empty paths and non-local depot paths
    return null
  }
  // The relative path is kept for findVirtualFile below, while the normalized path is used for
  // resolver candidates and the LocalFileSystem lookup.
  val localNormalizedPath = ChangeReviewFileResolver.normalizeReviewPath(project, normalized)

  if (conversationId.isNotBlank()) {
    val candidatePaths = buildList {
      if (File(relativePath).isAbsolute) {
        add(relativePath)
      } else {
        localNormalizedPath?.let { add(it) }
        add(normalized)
      }
    }.distinct()
    // Deleted is not returned at once, because a later candidate may still resolve; once every
    // candidate has been tried, it returns null without looking on disk.
    var deleted = false
    for (candidatePath in candidatePaths) {
      when (
          val resolution =
              ChangeReviewFileResolver.resolveFile(project, conversationId, candidatePath)
      ) {
        is WorkspaceFileResolution.Resolved -> {
          return resolution.virtualFile.takeIf { it.isValid && !it.isDirectory }
        }
        WorkspaceFileResolution.Deleted -> deleted = true
        WorkspaceFileResolution.FallThrough -> Unit
      }
    }
    if (deleted) return null
  }

  if (!allowLocalFallback) return null

  val file = findVirtualFile(relativePath, ignoreDevelopersIgnoredFiles = true, project = project)
      ?: localNormalizedPath?.let { normalizedPath ->
        val basePath = project.basePath ?: return@let null
        val absolutePath = normalizedPath
        // It tries the cached VFS lookup first and refreshes only when the file is not known yet.
        val vFile = LocalFileSystem.getInstance().findFileByPath(absolutePath) ?: LocalFileSystem.getInstance().refreshAndFindFileByPath(absolutePath)
        // The strict ancestor check rejects files outside project.basePath and also the base
        // directory itself.
        if (vFile != null && VfsUtilCore.isAncestor(File(basePath), File(vFile.path), true)) vFile else null
      }
  return file?.takeIf { it.isValid && !it.isDirectory }
}
