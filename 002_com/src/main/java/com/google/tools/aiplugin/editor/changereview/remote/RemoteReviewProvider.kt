package com.google.tools.aiplugin.editor.changereview.remote

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.IconLoader
import com.intellij.ui.ExperimentalUI
import javax.swing.Icon
import org.jetbrains.jewel.ui.icon.IconKey

interface RemoteReviewProvider {
  val id: String

  val displayName: String
    get() = id

  val iconKey: IconKey?
    get() = null

  val icon: Icon?
    get() = iconKey?.let {
      // Trimming and then re-adding the slash gives exactly one leading slash, so "icons/a.svg"
      // and "/icons/a.svg" both load "/icons/a.svg". Which path is used depends on whether the new
      // UI is active.
      val path = it.path(ExperimentalUI.isNewUI()).trimStart('/')
      IconLoader.getIcon("/$path", it.iconClass)
    }

  fun canHandle(project: Project, reference: String): Boolean

  /**
   * Returns a reason when this provider cannot satisfy requests for [project],
   * or null when the provider is available.
   */
  fun getUnavailableReason(project: Project): String? = null

  /**
   * Derived from getUnavailableReason, so providers override that method and both answers stay
   * consistent.
   */
  fun isAvailable(project: Project): Boolean = getUnavailableReason(project) == null

  suspend fun fetchChange(project: Project, reference: String): RemoteChangeFetchResult

  /**
   * Reads a file from the clean/latest remote snapshot for a previously fetched remote review target.
   */
  suspend fun readUnmodifiedFile(
    project: Project,
    target: RemoteReviewTarget,
    relativeOrAbsolutePath: String
  ): RemoteFileReadResult = RemoteFileReadResult.Unavailable()

  /**
   * Searches file contents within a previously fetched clean/latest remote snapshot.
   */
  suspend fun searchUnmodifiedContent(
    project: Project,
    target: RemoteReviewTarget,
    pattern: String,
    directory: String = "",
    fileFilter: String = "",
    include: String = "",
    exclude: String = "",
    maxResults: Int = 100
  ): RemoteSearchResult<WorkspaceGrepMatch> = RemoteSearchResult.empty()

  /**
   * Lists selected file paths within a previously fetched clean/latest remote snapshot.
   */
  suspend fun searchUnmodifiedFilePaths(
    project: Project,
    target: RemoteReviewTarget,
    query: String,
    directory: String = "",
    maxDepth: Int = 0,
    maxResults: Int = 100
  ): RemoteSearchResult<String> = RemoteSearchResult.empty()

  /**
   * Unsupported publishing returns a Failure naming the provider id instead of throwing.
   */
  suspend fun publishComments(
    project: Project,
    target: RemoteReviewTarget,
    comments: List<RemotePublishableComment>
  ): RemoteCommentPublishResult = RemoteCommentPublishResult.Failure(
    "Publishing comments is not supported by provider '$id'."
  )

  /**
   * Returns the web URL for [rawReference] when it can be resolved, or null otherwise.
   */
  fun resolveChangeReferenceUrl(rawReference: String, activeTarget: RemoteReviewTarget? = null): String? = null

  /**
   * Canonicalizes a provider-specific reviewed file path.
   */
  fun normalizeReviewedFilePath(rawPath: String): String = rawPath

  /**
   * Returns a provider-defined regex that matches a full change reference token, or null when the provider
   * defines none.
   */
  val changeReferenceRegex: Regex?
    get() = null

  companion object {
    val EP_NAME: ExtensionPointName<RemoteReviewProvider> = ExtensionPointName.create(
      "com.google.tools.aiplugin.editor.changereview.remoteReviewProvider"
    )

    fun findProvider(project: Project, reference: String): RemoteReviewProvider? {
      // The first registered provider whose canHandle returns true wins, so registration order
      // decides overlapping references. Yields null when the extension point is not registered or
      // nothing matches.
      return EP_NAME.extensionsIfPointIsRegistered.firstOrNull { provider ->
        provider.canHandle(project, reference)
      }
    }

    fun findProviderById(providerId: String): RemoteReviewProvider? {
      // Exact, case-sensitive id match; with duplicate ids the first registered provider is
      // returned.
      return EP_NAME.extensionsIfPointIsRegistered.firstOrNull { provider ->
        provider.id == providerId
      }
    }
  }
}
