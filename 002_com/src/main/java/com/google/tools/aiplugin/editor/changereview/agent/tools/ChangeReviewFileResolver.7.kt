package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.android.studio.ml.bot.ui.compose.KeyedIcon
import com.android.studio.ml.bot.ui.compose.toKeyedIconOrNull
import com.android.tools.idea.studiobot.FileChange
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewProvider
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewStoreManager
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/**
 * Resolves change review files and paths: provider icons, virtual files and display or VFS paths.
 */
class ChangeReviewFileResolver {

  companion object {

    internal val INSTANCE = ChangeReviewFileResolver()

    internal fun resolveProviderIconForVfsPath(rawVfsPath: String): KeyedIcon? {
      val cleanVfsPath = FileUtil.toSystemIndependentName(rawVfsPath.trim())
        .removePrefix("changereview://")
        .trimStart('/')
      if (cleanVfsPath.isBlank()) return null

      // The first open project and store that match supply the icon.
      return ProjectManager.getInstanceIfCreated()?.openProjects
        ?.filter { !it.isDisposed }
        ?.firstNotNullOfOrNull { project ->
            ChangeReviewStoreManager.getInstance(project).activeStores().firstNotNullOfOrNull { store ->
            val (_, metadata) = store.loadedStateAndMetadata ?: return@firstNotNullOfOrNull null
            metadata ?: return@firstNotNullOfOrNull null
            matchStoreVfsPrefix(metadata.reviewConversationId, cleanVfsPath) ?: return@firstNotNullOfOrNull null
            metadata.remoteTarget
              ?.providerId
              ?.let { RemoteReviewProvider.findProviderById(it) }
              ?.toKeyedProviderIcon()
          }
        }
    }

    private fun RemoteReviewProvider.toKeyedProviderIcon(): KeyedIcon? {
      val key = iconKey
      // An explicit icon key takes precedence over deriving one from the icon.
      if (key != null) return KeyedIcon(key)

      return icon?.toKeyedIconOrNull(javaClass)
    }

    @Suppress("detekt:TooGenericExceptionCaught", "detekt:SwallowedException")
    internal fun resolveVirtualFileByVfsPath(rawVfsPath: String): VirtualFile? {
      val normalizedRawVfsPath = FileUtil.toSystemIndependentName(rawVfsPath.trim())
      if (normalizedRawVfsPath.contains("://") &&
        !normalizedRawVfsPath.startsWith("changereview://", ignoreCase = true)
      ) {
        return null
      }
      val cleanVfsPath =
        normalizedRawVfsPath
          .removePrefix("changereview://")
          .trimStart('/')
      if (cleanVfsPath.isBlank()) return null

      ProjectManager.getInstanceIfCreated()?.openProjects
        ?.filter { !it.isDisposed }
        ?.forEach { project ->
          ChangeReviewStoreManager.getInstance(project).activeStores().forEach { store ->
            val (sessionState, metadata) = store.loadedStateAndMetadata ?: return@forEach
            val relPath = matchStoreVfsPrefix(metadata.reviewConversationId, cleanVfsPath) ?: return@forEach

            when (val resolution = INSTANCE.resolveLoadedFileInStore(project, store, sessionState, metadata.reviewConversationId, relPath, metadata.remoteTarget)) {
              is WorkspaceFileResolution.Resolved -> return resolution.virtualFile
              // A file known to be deleted ends the whole search with null instead of trying later
              // stores or projects.
              WorkspaceFileResolution.Deleted -> return null
              WorkspaceFileResolution.FallThrough -> {}
            }

            val application = ApplicationManager.getApplication()
            // The blocking lookup can wait up to 15 seconds, so it runs only for remote reviews
            // and only off the dispatch thread without read access, where blocking cannot freeze
            // the UI or hold a read lock.
            if (metadata.remoteTarget != null &&
              !(application?.isDispatchThread == true) &&
              !(application?.isReadAccessAllowed == true)
            ) {
              val timeoutResult =
                runCatching {
                  runBlocking {
                    withTimeout(15_000L) {
                      resolveLoadedFileInStoreOnTimeout(
                        project,
                        store,
                        relPath,
                      )
                    }
                  }
                }
              // Control-flow exceptions propagate; any other failure, including a timeout, falls through.
              val timeoutException = timeoutResult.exceptionOrNull()
              // ControlFlowException must never be swallowed, so it is rethrown even though every
              // other failure is ignored.
              if (timeoutException is ControlFlowException) {
                throw timeoutException
              }

              when (val resolution = timeoutResult.getOrNull()) {
                is WorkspaceFileResolution.Resolved -> return resolution.virtualFile
                WorkspaceFileResolution.Deleted -> return null
                WorkspaceFileResolution.FallThrough, null -> {}
              }
            }
          }
        }
      return null
    }

    internal fun matchStoreVfsPrefix(reviewConversationId: String, cleanVfsPath: String): String? {
      val convId = reviewConversationId.trim('/')
      // The conversation id must be followed by a slash, so "abc" matches "abc/src/A.kt" (giving
      // "src/A.kt") but not "abcd/x". An empty id never matches.
      if (convId.isNotEmpty() && cleanVfsPath.startsWith("$convId/")) {
        return cleanVfsPath.removePrefix("$convId/").trimStart('/')
      }
      return null
    }

    internal fun stripChangeReviewUri(rawPath: String, reviewConversationId: String): String? {
      val normalized = FileUtil.toSystemIndependentName(rawPath.trim())
      val cleanPath = stripDiffSidePrefixFromUri(normalized)
      // A path without the scheme is returned as is. A scheme path from another conversation gives
      // null.
      if (!cleanPath.startsWith("changereview://", ignoreCase = true)) {
        return cleanPath
      }
      val contentWithoutScheme = cleanPath.substring("changereview://".length).trimStart('/')
      return matchStoreVfsPrefix(reviewConversationId, contentWithoutScheme)
    }

    internal fun stripDiffSidePrefixFromUri(path: String): String =
      if (
        (path.startsWith("a/") || path.startsWith("b/")) &&
        path.substring(2).trimStart('/').startsWith("changereview://", ignoreCase = true)
      ) {
        path.substring(2).trimStart('/')
      } else {
        path
      }

    internal fun effectiveRootBasePath(
      project: Project?,
      remoteTarget: RemoteReviewTarget? = null,
      fileChanges: List<FileChange> = emptyList(),
    ): String? {
      // Trailing slashes are trimmed, so "/home/p/" becomes "/home/p".
      val localBasePath = project?.basePath?.let { FileUtil.toSystemIndependentName(it)?.trimEnd('/') }
      val workspaceRootPath = remoteTarget?.workspaceRootPath?.let { FileUtil.toSystemIndependentName(it)?.trimEnd('/') }
      // A workspace root always wins. For a remote review the local base path is used only when
      // the review lies under it, and otherwise null is returned so remote paths are never
      // resolved against the local tree.
      return when {
        !workspaceRootPath.isNullOrBlank() -> workspaceRootPath
        remoteTarget != null && !localBasePath.isNullOrBlank() && isReviewAnchoredUnderBasePath(project, localBasePath, fileChanges) ->
          localBasePath
        remoteTarget != null -> null
        else -> localBasePath
      }
    }

    internal fun toReviewVfsPath(
      project: Project,
      remoteTarget: RemoteReviewTarget?,
      reviewConversationId: String,
      absoluteOrRelativePath: String,
    ): String {
      val absolutePath = FileUtil.toSystemIndependentName(absoluteOrRelativePath)
      val rel = toDisplayPath(project, absolutePath, remoteTarget)
      return ChangeReviewVirtualFileSystem.toVfsPath(reviewConversationId, rel)
    }

    internal fun toVfsOrDisplayPath(
      project: Project,
      remoteTarget: RemoteReviewTarget?,
      reviewConversationId: String,
      absoluteOrRelativePath: String,
    ): String {
      return if (remoteTarget != null) {
        "changereview://${toReviewVfsPath(project, remoteTarget, reviewConversationId, absoluteOrRelativePath)}"
      } else {
        absoluteOrRelativePath
      }
    }

    /** Removes a leading `//depot/google3/`, `//depot/` or `//google3/` root from a normalized path. */
    internal fun stripDepotAndDiffPrefix(normalized: String): String =
      when {
        // The longer "//depot/google3/" prefix is checked before "//depot/", or "google3/" would
        // be left at the front.
        normalized.startsWith("//depot/google3/") -> normalized.removePrefix("//depot/google3/").trimStart('/')
        normalized.startsWith("//depot/") -> normalized.removePrefix("//depot/").trimStart('/')
        normalized.startsWith("//google3/") -> normalized.removePrefix("//google3/").trimStart('/')
        else -> normalized
      }
  }
}
