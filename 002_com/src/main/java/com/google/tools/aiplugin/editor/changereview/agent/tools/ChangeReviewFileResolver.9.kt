package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.android.tools.idea.studiobot.FileChange
import com.google.tools.aiplugin.editor.changereview.editor.CHANGE_REVIEW_FILE_KEY
import com.google.tools.aiplugin.editor.changereview.editor.DELETED_IN_REVIEW_KEY
import com.google.tools.aiplugin.editor.changereview.editor.REMOTE_FILE_DISPLAY_PATH_KEY
import com.google.tools.aiplugin.editor.changereview.editor.REMOTE_REVIEW_TARGET_KEY
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewProvider
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.google.tools.aiplugin.editor.changereview.remote.createBoundedLruCache
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewState
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.fileTypes.PlainTextFileType
import com.intellij.openapi.fileTypes.UnknownFileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VirtualFile
import java.io.File
import java.util.Optional
import kotlin.io.path.invariantSeparatorsPathString

class ChangeReviewFileResolver {

  companion object {
    private val INSTANCE = ChangeReviewFileResolver()

    /** Caches, per parent directory, the enclosing git repo root (empty when there is none). */
    private val enclosingGitRepoRootCache: MutableMap<String, Optional<String>> =
      createBoundedLruCache(256)

    /**
     * Returns a display path for [normalizedAbsolutePath], relative to the remote workspace root,
     * the project base path, the enclosing git repo or a parent of the base path when possible.
     */
    internal fun toDisplayPath(
      project: Project,
      normalizedAbsolutePath: String,
      remoteTarget: RemoteReviewTarget? = null,
    ): String {
      // A root of "/" trims to "" and is then treated as absent by the blank check below.
      val workspaceRoot =
        remoteTarget?.workspaceRootPath?.let { FileUtil.toSystemIndependentName(it).trimEnd('/') }
      // The workspace root is tried before the project base path, so a remote file that also lies
      // under the base path is shown relative to the workspace. The trailing "/" in the prefix
      // keeps a sibling such as "/ws/app2/x" from matching root "/ws/app".
      if (
        !workspaceRoot.isNullOrBlank() && normalizedAbsolutePath.startsWith("$workspaceRoot/")
      ) {
        return normalizedAbsolutePath.removePrefix("$workspaceRoot/")
      }
      val basePath = project.basePath?.let { FileUtil.toSystemIndependentName(it).trimEnd('/') }
      if (!basePath.isNullOrBlank() && normalizedAbsolutePath.startsWith("$basePath/")) {
        return normalizedAbsolutePath.removePrefix("$basePath/")
      }
      // A remote review without a workspace root never walks the local file system for a git repo;
      // "/src/A.kt" is shown as "src/A.kt".
      if (remoteTarget != null && workspaceRoot.isNullOrBlank()) {
        return normalizedAbsolutePath.trimStart('/')
      }

      // Walk up from the file's directory to the nearest ancestor containing `.git`.
      findEnclosingGitRepoRoot(normalizedAbsolutePath)?.let { repoRoot ->
        if (normalizedAbsolutePath.startsWith("$repoRoot/")) {
          return normalizedAbsolutePath.removePrefix("$repoRoot/")
        }
      }

      // For `<parent>/<base>/...` layouts, display the path relative to the parent or grandparent.
      if (!basePath.isNullOrBlank()) {
        // For base "/home/u/proj", the parent is "/home/u" and the grandparent is "/home". A base
        // of "/proj" yields an empty parent, which the blank checks skip.
        val parentBase = basePath.substringBeforeLast('/', "")
        val grandParentBase = parentBase.substringBeforeLast('/', "")
        val commonParent =
          when {
            parentBase.isNotBlank() && normalizedAbsolutePath.startsWith("$parentBase/") -> parentBase
            grandParentBase.isNotBlank() && normalizedAbsolutePath.startsWith("$grandParentBase/") ->
              grandParentBase
            else -> null
          }
        if (commonParent != null) {
          return normalizedAbsolutePath.removePrefix("$commonParent/")
        }
      }

      if (normalizedAbsolutePath.startsWith("/")) {
        return normalizedAbsolutePath.trimStart('/')
      }
      return normalizedAbsolutePath
    }

    /**
     * Walks up from a file's directory to the nearest ancestor containing a `.git` entry (file or
     * directory) and returns its absolute path.
     */
    private fun findEnclosingGitRepoRoot(normalizedAbsolutePath: String): String? {
      val parentDir = File(normalizedAbsolutePath).parentFile ?: return null
      val cacheKey = FileUtil.toSystemIndependentName(parentDir.path).trimEnd('/')
      // Misses are cached as an empty Optional, because a plain null from the map means "not
      // looked up yet". A cached miss returns null without touching the disk.
      enclosingGitRepoRootCache[cacheKey]?.let { cached ->
        return cached.orElse(null)
      }

      var current: File? = parentDir
      var foundRoot: String? = null
      while (current != null) {
        // The first ancestor with `.git` wins, so a nested repo or submodule takes precedence over
        // an outer repo.
        if (File(current, ".git").exists()) {
          foundRoot = FileUtil.toSystemIndependentName(current.path).trimEnd('/')
          break
        }
        current = current.parentFile
      }
      // The result is cached per parent directory and is not rechecked, so a `.git` created later
      // is not seen until the entry is evicted from the 256-entry cache.
      enclosingGitRepoRootCache.put(cacheKey, Optional.ofNullable(foundRoot))
      return foundRoot
    }

    internal fun findFileChangeByNormalizedPath(
      project: Project,
      state: ChangeReviewState,
      normalizedPath: String,
    ): FileChange? {
      // The lookup is an exact string match, so candidates must be normalized the same way as the
      // change paths.
      return state
        .fileChangesByNormalizedPath(project.basePath) { fileChange ->
          normalizeFileChangePath(project, fileChange)
        }[normalizedPath]
    }

    /** True when there are no changes or any change lies at or under [basePath]. */
    private fun isReviewAnchoredUnderBasePath(
      project: Project,
      basePath: String,
      fileChanges: List<FileChange>,
    ): Boolean {
      return fileChanges.isEmpty() ||
        fileChanges.any { fileChange ->
          val fc = normalizeFileChangePath(project, fileChange)
          // Comparing with the "/" suffix means "/p/app2" does not count as lying under base
          // "/p/app".
          fc == basePath || fc.startsWith("$basePath/")
        }
    }

    /** Normalizes [FileChange.path]; relative paths are resolved with [normalizeReviewPath]. */
    internal fun normalizeFileChangePath(project: Project?, fileChange: FileChange): String {
      val raw = FileUtil.toSystemIndependentName(fileChange.path.invariantSeparatorsPathString)
      // Absolute paths are canonicalized, so "." and ".." segments collapse. A relative path that
      // normalizeReviewPath cannot resolve is kept as is.
      if (raw.startsWith("/")) {
        return FileUtil.toCanonicalPath(raw)
      }

      val candidate = normalizeReviewPath(project, raw) ?: raw
      return candidate
    }

    /**
     * Resolves the review [FileChange] for the stripped file path and returns it together with
     * the normalized path that matched.
     */
    internal fun findFileChange(
      project: Project,
      state: ChangeReviewState,
      strippedPath: String,
      normalizedTargetPath: String?,
      remoteTarget: RemoteReviewTarget?,
    ): Pair<FileChange, String>? {
      // Remote: use the provider's normalized relative path and anchor it to the workspace root
      // and the project basePath.
      if (remoteTarget != null) {
        val provider = RemoteReviewProvider.findProviderById(remoteTarget.providerId)
        val relPath = provider?.normalizeReviewedFilePath(strippedPath) ?: strippedPath
        val cleanRel = cleanRelativeCandidatePath(project, relPath)
        val remoteCandidates =
          buildList {
            if (cleanRel != null) {
              remoteTarget.workspaceRootPath?.let {
                add(FileUtil.toCanonicalPath(File(it, cleanRel).path))
              }
              project.basePath?.let { add(FileUtil.toCanonicalPath(File(it, cleanRel).path)) }
              // Also try the clean relative path anchored at root
              add("/$cleanRel")
            }
            normalizeReviewPath(project, relPath)?.let(::add)
            normalizeReviewPath(project, strippedPath)?.let(::add)
          }
        // The first candidate that matches wins, in the order they were added. Duplicates are
        // dropped so no path is looked up twice.
        for (candidate in remoteCandidates.distinct()) {
          findFileChangeByNormalizedPath(project, state, candidate)?.let {
            return it to candidate
          }
        }
      }
      // This runs when there is no remote target or none of the remote candidates matched.
      normalizedTargetPath?.let { target ->
        findFileChangeByNormalizedPath(project, state, target)
          ?.let { return it to target }
      }
      // Local: anchor a relative tool path to the project basePath
      cleanRelativeCandidatePath(project, strippedPath)?.let { cleanRel ->
        val localCandidates =
          buildList {
            project.basePath?.let { add(FileUtil.toCanonicalPath(File(it, cleanRel).path)) }
            // Also try the clean relative path anchored at root
            add("/$cleanRel")
          }
        for (candidate in localCandidates.distinct()) {
          findFileChangeByNormalizedPath(project, state, candidate)?.let {
            return it to candidate
          }
        }
      }
      return null
    }

    /**
     * Creates a review virtual file holding [content], optionally under a synthetic parent
     * directory, and tags it with the review user data.
     */
    internal fun createOverlaidVirtualFile(
      normalizedAbsolutePath: String,
      content: String,
      isActive: () -> Boolean = { true },
      vfsPath: String,
      reviewRootDir: String? = null,
      aiExcludeByDir: Map<String, Optional<String>> = emptyMap(),
      remoteTarget: RemoteReviewTarget? = null,
      displayPath: String? = null,
      isDeleted: Boolean = false,
      reviewFile: com.intellij.openapi.vfs.VirtualFile? = null,
    ): VirtualFile {
      val fileName = normalizedAbsolutePath.substringAfterLast('/')
      val fileType =
        FileTypeManager.getInstance().getFileTypeByFileName(fileName).let { fileType ->
          when (fileType) {
            // Unknown extensions fall back to plain text, so the overlay still opens as text.
            UnknownFileType.INSTANCE -> PlainTextFileType.INSTANCE
            else -> fileType
          }
        }
      val vd: ChangeReviewVirtualDirectory? =
        if (aiExcludeByDir.isNotEmpty() || reviewRootDir != null) {
          val effectiveRootDir = reviewRootDir ?: "/"
          ChangeReviewVirtualDirectory(
            normalizedDirectoryPath = normalizedAbsolutePath.substringBeforeLast('/', "").ifEmpty { "/" },
            reviewRootDir = effectiveRootDir,
            aiExcludeByRoot = aiExcludeByDir,
            isActive = isActive,
            vfsPath = vfsPath.substringBeforeLast('/', vfsPath),
            // Only for local reviews with a known review root.
            onlyKnownChildren = remoteTarget == null && effectiveRootDir != "/",
          )
        } else null
      val virtualDir: ChangeReviewVirtualDirectory? = vd
      val vf =
        ChangeReviewVirtualFile(
          name = fileName,
          reviewFileType = fileType,
          pluginContent = content,
          normalizedAbsolutePath = normalizedAbsolutePath,
          isActive = isActive,
          vfsPath = vfsPath,
          reviewVirtualParent = virtualDir,
        )
      remoteTarget?.let { vf.putUserData(REMOTE_REVIEW_TARGET_KEY, it) }
      // A blank display path is not stored, so readers of the key see either a real value or none.
      if (!displayPath.isNullOrBlank()) {
        vf.putUserData(REMOTE_FILE_DISPLAY_PATH_KEY, displayPath)
      }
      if (isDeleted) {
        vf.putUserData(DELETED_IN_REVIEW_KEY, true)
      }
      if (reviewFile != null) {
        vf.putUserData(CHANGE_REVIEW_FILE_KEY, reviewFile)
      }
      return vf
    }
  }
}
