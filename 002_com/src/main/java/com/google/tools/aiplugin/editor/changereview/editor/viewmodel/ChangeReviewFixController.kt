/*
 * Tracks which review suggestions the user has selected and acts on them. It either hands the
 * selected suggestions to the fix service, or turns them into remote review comments (new anchored
 * comments or replies to known threads) and publishes them through a provider looked up by id,
 * then updates each card's fix state from the outcome. The derived state flows live in the parent
 * scope, so they follow changes to review data, file changes and remote threads. One staging flag
 * lets only one publishing run proceed at a time, whether it starts from the notifying UI path or
 * the suspend API. Location strings are parsed and opened in editors, read-only for review-owned
 * files, with ordinary navigation as the fallback.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.android.studio.ml.bot.ui.compose.timeline.messages.ensureCaretAndScroll
import com.android.studio.ml.bot.ui.compose.timeline.messages.runNavigationCommand
import com.google.studiobot.agentsdk.utils.navigateToPath
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.agent.tools.ChangeReviewFileResolver
import com.google.tools.aiplugin.editor.changereview.editor.DELETED_IN_REVIEW_KEY
import com.google.tools.aiplugin.editor.changereview.editor.REMOTE_REVIEW_TARGET_KEY
import com.google.tools.aiplugin.editor.changereview.harness.FixSuggestionService
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.remote.RemoteCommentPublishResult
import com.google.tools.aiplugin.editor.changereview.remote.RemotePublishableComment
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewProvider
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewState
import com.google.tools.aiplugin.editor.changereview.session.FixState
import com.google.tools.aiplugin.editor.changereview.session.SessionMetadata
import com.intellij.ide.BrowserUtil
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.util.coroutines.flow.mapStateIn
import java.net.URI
import java.nio.file.Paths
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

/**
 * Suggestion-fix run lifecycle of a change review: per-suggestion fix state
 * ([suggestionFixStates]), the FixSuggestionService invocation, and remote-comment staging. The
 * shared per-suggestion selection state lives in [ChangeReviewState]; this controller only
 * mediates user actions against it.
 *
 * The same instance is used for local and remote-provider sessions; [isRemoteReview] is
 * derived from [metadata]. [scope] is the parent review scope — [runAllSelectedRemoteComments]
 * and the navigation helpers launch into it.
 */
internal class ChangeReviewFixController(
    internal val project: Project,
    internal val state: ChangeReviewState,
    internal val metadata: SessionMetadata,
    private val scope: CoroutineScope,
    internal val reviewFile: VirtualFile? = null,
    internal val isStoreActive: () -> Boolean,
) {
  /**
   * Computed once at construction from metadata.remoteTarget.
   */
  val isRemoteReview = metadata.remoteTarget != null
  /**
   * Acts as a lock: both staging entry points claim it with compareAndSet(false, true) and reset
   * it in a finally block.
   */
  private val _isStagingRemoteComments = MutableStateFlow(false)
  val isStagingRemoteComments: StateFlow<Boolean> =
      _isStagingRemoteComments.asStateFlow()

  /**
   * Keys are suggestion ids. A suggestion with no entry has no state and is treated as unselected
   * by every SELECTED filter below.
   */
  val suggestionFixStates: StateFlow<Map<String, FixState>> =
      state.suggestionFixStates

  /**
   * Keyed by suggestion id. When staging, an entry here replaces the suggestion's
   * defaultRemoteComment as the comment body.
   */
  val editedFixPrompts: StateFlow<Map<String, String>> =
      state.editedFixPrompts

  /**
   * Recomputed on every fix-state change. For example, {a: SELECTED, b: FAILED} gives true, and an
   * empty map gives false.
   */
  val anySuggestionsSelected: StateFlow<Boolean> =
      suggestionFixStates.mapStateIn(scope) { fixStates ->
        fixStates.values.any { it == FixState.SELECTED }
      }

  /** Suggestions of the current review; emits `emptyList()` while no review data is available. */
  val overviewSuggestions: StateFlow<List<ChangeReviewData.SuggestionElement>> =
      state.changeReviewData.mapStateIn(scope) { reviewData ->
        reviewData?.summary?.suggestions ?: emptyList()
      }

  /**
   * UI-model wrapper over [overviewSuggestions]: maps each raw suggestion to a [SuggestionModel]
   * via [toSuggestionModel] and re-maps whenever any of its three inputs (raw suggestions,
   * [ChangeReviewState.fileChanges], [ChangeReviewState.existingRemoteThreads]) changes.
   *
   * The initial value is computed directly from the current values of those inputs.
   */
  val suggestionsForOverviewContent: StateFlow<List<SuggestionModel>> =
      combine(overviewSuggestions, state.fileChanges, state.existingRemoteThreadsFlow) {
          // Parameters arrive in the same order as the three flows passed to combine.
          suggestions,
          fileChanges,
          existingRemoteThreads,
          ->
        suggestions.map {
          // Thread data comes from the emitted flow value, but the remote target is read from
          // metadata at mapping time.
          it.toSuggestionModel(
              fileChanges = fileChanges,
              existingRemoteThreads = existingRemoteThreads,
              project = project,
              remoteTarget = metadata.remoteTarget,
          )
        }
      }
          .stateIn(
              scope,
              SharingStarted.Eagerly,
              overviewSuggestions.value.map {
                // The seed value reads the plain existingRemoteThreads property rather than its
                // flow, so the first value already reflects current threads. Eager sharing starts
                // combine immediately in scope.
                it.toSuggestionModel(
                    fileChanges = state.fileChanges.value,
                    existingRemoteThreads = state.existingRemoteThreads,
                    project = project,
                    remoteTarget = metadata.remoteTarget,
                )
              },
          )

  /** True iff the review's fix conversation is running ([collectFixConversationRunning]). */
  val isFixConversationRunning: StateFlow<Boolean> =
      flow { collectFixConversationRunning(this, metadata.reviewConversationId) }
          .stateIn(scope, SharingStarted.Eagerly, false)

  /**
   * Plain delegation to the shared state, so every observer of suggestionFixStates sees the
   * change.
   */
  fun updateFixState(id: String, fixState: FixState) {
    state.updateFixState(id, fixState)
  }

  /**
   * Batch form: one state update for all ids instead of one per id.
   */
  fun updateFixState(ids: List<String>, fixState: FixState) {
    state.updateFixState(ids, fixState)
  }

  /**
   * The stored text becomes the comment body the next time this suggestion is staged remotely.
   */
  fun setEditedFixPrompt(id: String, fixPrompt: String) {
    state.setEditedFixPrompt(id, fixPrompt)
  }

  /**
   * After clearing, staging falls back to the suggestion's defaultRemoteComment.
   */
  fun clearEditedFixPrompt(id: String) {
    state.clearEditedFixPrompt(id)
  }

  /**
   * check throws IllegalStateException while a fix conversation runs. The flag starts false until
   * its flow first emits.
   */
  fun runAllSelectedFixes() {
    check(!isFixConversationRunning.value) { "Cannot run fixes while a fix conversation is in progress" }
    // Selection follows the order of the overview suggestions. Selected ids with no matching
    // suggestion are dropped.
    val allSuggestions = overviewSuggestions.value
    val selectedElements = suggestionFixStates.value
        .filterValues { it == FixState.SELECTED }
        .keys
        .let { selectedIds ->
          allSuggestions.filter { it.id in selectedIds }
        }
    // With nothing selected, the fix service is never called.
    if (selectedElements.isEmpty()) return
    FixSuggestionService.getInstance(project).fix(
        state,
        metadata,
        selectedElements,
    )
  }

  /**
   * Stages selected comments to the remote review provider and marks the originating cards as
   * [FixState.COMPLETED] on success.
   */
  fun runAllSelectedRemoteComments() {
    // A second call while staging returns silently, with no notification and no result.
    if (!_isStagingRemoteComments.compareAndSet(false, true)) {
      return
    }
    // Returns at once. The outcome is reported only through notifications from the launched
    // coroutine.
    scope.launch {
      try {
        when (val result = stageSelectedCommentsToRemoteInternal()) {
          is RemoteCommentPublishResult.Success -> {
            // A Success with zero published comments (nothing was selected) shows no notification.
            if (result.publishedCount > 0) {
              // If the "Change Review" group is not found, the notification is null and nothing is
              // shown.
              val notificationGroup =
                  NotificationGroupManager.getInstance().getNotificationGroup("Change Review")
              val notification =
                  notificationGroup?.createNotification(
                      ChangeReviewBundle.message("change.review.notification.title"),
                      ChangeReviewBundle.message(
                          "change.review.suggestions.remote.staged.notification",
                          result.publishedCount,
                      ),
                      NotificationType.INFORMATION,
                  )
              // Prefers the URI the provider returned and falls back to the review target's own
              // web URI.
              val browserUrl = result.webUri ?: metadata.remoteTarget?.webUri
              // The browser action is attached only when both a notification and a URI exist.
              // Otherwise the plain notification, if any, is shown.
              if (notification != null && browserUrl != null) {
                notification.addAction(
                    NotificationAction.createSimpleExpiring(
                        ChangeReviewBundle.message("change.review.suggestions.remote.open.in.browser")
                    ) {
                      // createSimpleExpiring expires the notification once the user clicks the
                      // action.
                      BrowserUtil.browse(browserUrl.toString())
                    })
                notification.notify(project)
              } else {
                notification?.notify(project)
              }
            }
          }

          is RemoteCommentPublishResult.Failure -> {
            // The provider's or the staging code's failure message is shown verbatim as an error.
            val notificationGroup =
                NotificationGroupManager.getInstance().getNotificationGroup("Change Review")
            val notification =
                notificationGroup?.createNotification(
                    ChangeReviewBundle.message("change.review.notification.title"),
                    result.message,
                    NotificationType.ERROR,
                )
            // Failure results carry no web URI here, so only the target's URI can be offered.
            val browserUrl = metadata.remoteTarget?.webUri
            // A link is offered only when some comments did get published, such as a partial
            // success with skipped replies or a provider-reported partial publish.
            if (notification != null && result.publishedCommentIds.isNotEmpty() && browserUrl != null) {
              notification.addAction(
                  NotificationAction.createSimpleExpiring(
                      ChangeReviewBundle.message("change.review.suggestions.remote.open.in.browser")
                  ) {
                    BrowserUtil.browse(browserUrl.toString())
                  })
              notification.notify(project)
            } else {
              notification?.notify(project)
            }
          }
        }
      } finally {
        // Runs even on cancellation or an exception, so a later staging run can claim the flag.
        _isStagingRemoteComments.value = false
      }
    }
  }

  /**
   * Suspend entry for callers that need the result. A concurrent call gets an immediate Failure
   * instead of waiting.
   */
  suspend fun stageSelectedCommentsToRemote(): RemoteCommentPublishResult {
    if (!_isStagingRemoteComments.compareAndSet(false, true)) {
      return RemoteCommentPublishResult.Failure("Remote comment staging is already in progress.")
    }
    try {
      // The finally block below clears the flag only after the internal call has fully returned or
      // thrown.
      return stageSelectedCommentsToRemoteInternal()
    } finally {
      _isStagingRemoteComments.value = false
    }
  }

  /**
   * Builds one comment per selected suggestion, publishes them, and maps the outcome back onto
   * per-card fix states.
   */
  private suspend fun stageSelectedCommentsToRemoteInternal(): RemoteCommentPublishResult {
    // Suggestions, selection and edited prompts are each read once, so edits made during
    // publishing do not affect this run.
    val allSuggestions = overviewSuggestions.value
    val selectedSuggestionIds =
        suggestionFixStates.value
            .filterValues { state ->
              state == FixState.SELECTED
            }
            .keys
    val selectedElements =
        allSuggestions.filter { suggestion ->
          suggestion.id in selectedSuggestionIds
        }
    // Without a remote target this fails immediately and leaves every fix state unchanged.
    val remoteReviewTarget =
        metadata.remoteTarget
            ?: return RemoteCommentPublishResult.Failure(
                "Session is not associated with a remote review target."
            )
    // This check comes after the target check, so a non-remote session fails even with nothing
    // selected, while a remote one reports Success with count 0.
    if (selectedElements.isEmpty()) {
      return RemoteCommentPublishResult.Success(publishedCount = 0, webUri = remoteReviewTarget.webUri)
    }

    // An unknown provider id marks every selected card FAILED before any comment is built.
    val provider = RemoteReviewProvider.findProviderById(remoteReviewTarget.providerId)
    if (provider == null) {
      markSelectedAsFailed(selectedElements)
      return RemoteCommentPublishResult.Failure(
          "Remote review provider '${remoteReviewTarget.providerId}' is not available."
      )
    }

    // A non-null reason means the provider cannot be used right now. The reason becomes the
    // failure message and all selected cards fail.
    provider.getUnavailableReason(project)?.let { gateReason ->
      markSelectedAsFailed(selectedElements)
      return RemoteCommentPublishResult.Failure(gateReason)
    }

    // Indexes known threads by id for reply lookup. If ids repeat, associateBy keeps the last
    // thread.
    val existingThreadsById = state.existingRemoteThreads.associateBy { it.id }
    // These lists are filled as side effects of the mapNotNull below.
    val unknownReplyElementIds = mutableListOf<String>()
    val unknownReplyThreadIds = mutableListOf<String>()
    // Snapshot taken once so every element reads the same set of edits.
    val editedPromptsSnapshot = editedFixPrompts.value
    val publishablePairs =
        selectedElements.mapNotNull { element ->
          // Stage the user-edited fix prompt when present; fall back to the AI's defaultRemoteComment.
          val commentText =
              (editedPromptsSnapshot[element.id] ?: element.defaultRemoteComment).trim()
          // Blank bodies are skipped without touching their fix state, so those cards stay
          // SELECTED.
          if (commentText.isBlank()) {
            return@mapNotNull null
          }

          // A blank reply id is treated the same as no reply.
          val replyToThreadId = element.replyToThreadId?.takeIf { it.isNotBlank() }
          if (replyToThreadId != null) {
            val replyTarget = existingThreadsById[replyToThreadId]
            // A reply to a thread that is not in the known list is recorded and skipped. It is
            // marked FAILED after the loop.
            if (replyTarget == null) {
              unknownReplyElementIds += element.id
              unknownReplyThreadIds += replyToThreadId
              return@mapNotNull null
            }
            // Replies take file, lines, side and reply ids from the known thread, not from the
            // suggestion's own locations.
            element.id to
                RemotePublishableComment(
                    localId = element.id,
                    filePath = replyTarget.filePath,
                    line = replyTarget.line,
                    startLine = replyTarget.startLine,
                    side = replyTarget.side,
                    body = commentText,
                    isReply = true,
                    replyToCommentId = replyTarget.replyToCommentId,
                    replyToRevisionId = replyTarget.replyToRevisionId,
                )
          } else {
            // Uses the first location with a non-blank path. If none has one, the suggestion is
            // skipped silently.
            val location =
                element
                    .locations
                    .firstOrNull { sourceLocation -> sourceLocation.filePath.isNotBlank() }
                    ?: return@mapNotNull null
            val rawFilePath = location.filePath
            val (startLineRaw, endLineRaw) = location.normalizedLineRange()
            val anchorLineRaw = endLineRaw ?: startLineRaw
            val anchorLine = anchorLineRaw?.coerceAtLeast(1)
            // The start line is kept only when it lies strictly above the anchor, so single-line
            // comments carry no start line. Both values are clamped to at least 1.
            val startLine =
                startLineRaw?.takeIf { start ->
                  anchorLine != null && start < anchorLine
                }?.coerceAtLeast(1)
            // Looks up the suggestion's file among the review's file changes only to choose the
            // diff side.
            val matchedChange =
                ChangeReviewFileResolver.findMatchingFileChange(
                    project = project,
                    fileChanges = state.fileChanges.value,
                    rawPath = rawFilePath,
                    remoteTarget = remoteReviewTarget,
                )
            // A change that is a deletion or has no new content counts as deleted. No matching
            // change means the NEW side.
            val sourceBlobIsDeleted = matchedChange?.let {
              it.isDeletion || it.newContent == null
            } ?: false
            element.id to
                RemotePublishableComment(
                    localId = element.id,
                    filePath = rawFilePath,
                    line = anchorLine,
                    startLine = startLine,
                    // Deleted files have no new-side lines, so anchor to the old side.
                    side = if (sourceBlobIsDeleted) DiffSide.OLD else DiffSide.NEW,
                    body = commentText,
                    isReply = false,
                )
          }
        }
    // Unknown-reply cards are marked FAILED whatever the publish outcome.
    if (unknownReplyElementIds.isNotEmpty()) {
      state.updateFixState(unknownReplyElementIds, FixState.FAILED)
    }

    // Nothing left to send: the message lists the distinct unknown thread ids when there are any,
    // otherwise a generic reason.
    if (publishablePairs.isEmpty()) {
      val failureMessage =
          if (unknownReplyThreadIds.isNotEmpty()) {
            "Cannot stage reply to unknown remote review thread(s): " +
                unknownReplyThreadIds.distinct().joinToString(", ") +
                "."
          } else {
            "Selected comments cannot be staged because none have a non-blank comment and a valid location or reply thread."
          }
      return RemoteCommentPublishResult.Failure(failureMessage)
    }
    // Both lists keep the same order, and the first of each pair equals the comment's localId.
    val publishedElementIds = publishablePairs.map { pair -> pair.first }
    val publishable = publishablePairs.map { pair -> pair.second }
    val publishResult =
        try {
          // Only this call reaches the remote service. Every earlier failure path returns before
          // it.
          provider.publishComments(project, remoteReviewTarget, publishable)
        } catch (ce: CancellationException) {
          throw ce
        } catch (e: Exception) {
          // The platform's control-flow exceptions are rethrown too. Any other exception becomes a
          // Failure carrying only a message, for example "Failed to stage comments (IOException)."
          // when the message is blank.
          if (e is ControlFlowException) throw e
          RemoteCommentPublishResult.Failure(
              message = e.message?.takeIf { it.isNotBlank() } ?: "Failed to stage comments (${e.javaClass.simpleName}).",
          )
        }
    return when (publishResult) {
      is RemoteCommentPublishResult.Success -> {
        // Every comment that was sent is marked COMPLETED.
        state.updateFixState(publishedElementIds, FixState.COMPLETED)
        // Skipped unknown replies turn an otherwise successful publish into a Failure that still
        // lists the published ids, so the UI path offers the browser link.
        if (unknownReplyElementIds.isEmpty()) {
          publishResult
        } else {
          RemoteCommentPublishResult.Failure(
              message =
                  "Staged ${publishedElementIds.size} comment(s), but skipped ${unknownReplyElementIds.size} reply(s) referencing unknown remote review thread(s).",
              publishedCommentIds = publishedElementIds.toSet(),
          )
        }
      }

      is RemoteCommentPublishResult.Failure -> {
        // The provider's published ids are matched against the local ids that were sent. For
        // example, if a, b and c were sent and the provider reports {a}, then a is COMPLETED and b
        // and c are FAILED.
        val succeededIds = publishedElementIds.filter { it in publishResult.publishedCommentIds }
        val failedIds = publishedElementIds.filter { it !in publishResult.publishedCommentIds }
        if (succeededIds.isNotEmpty()) {
          state.updateFixState(succeededIds, FixState.COMPLETED)
        }
        if (failedIds.isNotEmpty()) {
          state.updateFixState(failedIds, FixState.FAILED)
        }
        publishResult
      }
    }
  }

  private fun markSelectedAsFailed(
      selectedElements: List<ChangeReviewData.SuggestionElement>,
  ) {
    // Avoids an empty state update.
    if (selectedElements.isEmpty()) return
    state.updateFixState(selectedElements.map { element -> element.id }, FixState.FAILED)
  }

  // --- Virtual-File Navigation ---

  private data class ParsedLocation(
      val pathPart: String,
      val zeroBasedLine: Int,
      val zeroBasedCol: Int,
      val zeroBasedEndLine: Int? = null,
  )

  /**
   * Parses `path:line[:col]` with an optional `-line` / `-Lline` range suffix, optionally followed
   * by a `#L42`, `#L42-L48` or `#42,5` fragment whose values take precedence over the path suffix.
   * `file:` URLs and `changereview://` URIs are reduced to plain paths first. Line, end line and
   * col are returned 0-based and default to 0 (end line to null) when absent. Returns null for
   * blank input, symbol URLs, unresolvable `file:` / `changereview://` URIs and any other `://`
   * scheme.
   */
  private fun parsePathAndPosition(rawLocation: String): ParsedLocation? {
    /**
     * Surrounding whitespace is dropped before any prefix or scheme check.
     */
    val trimmed = rawLocation.trim()
    if (trimmed.isEmpty()) return null
    if (SYMBOL_URL_PREFIXES.any { prefix -> trimmed.startsWith(prefix, ignoreCase = true) }) {
      return null
    }
    /**
     * The fragment is split off first so a trailing #L5 never becomes part of the path.
     */
    val (withoutFragment, fragmentSuffix) = splitTrailingLineFragment(trimmed)
    val pathMaybeWithRange =
        when {
          // A file: URI is converted through java.net.URI. If that throws or fails,
          // VfsUtilCore.urlToPath is tried, and a blank result rejects the input.
          withoutFragment.startsWith("file:", ignoreCase = true) ->
              runCatching { Paths.get(URI(withoutFragment)).toString() }
                  .getOrNull()
                  ?: VfsUtilCore.urlToPath(withoutFragment).takeIf { path -> path.isNotBlank() }
                  ?: return null
          // Yields null, and so rejects the input, when the URI does not strip to a path for this
          // review's conversation id.
          withoutFragment.startsWith("changereview://", ignoreCase = true) ->
              ChangeReviewFileResolver.stripChangeReviewUri(
                  withoutFragment,
                  metadata.reviewConversationId,
              )
                  ?: return null
          // Any other scheme, such as https, is rejected.
          withoutFragment.contains("://") -> return null
          else -> withoutFragment
        }
    /**
     * A fragment that does not match the pattern is ignored, and the path suffix then decides the
     * position.
     */
    val fragmentMatch =
        if (fragmentSuffix.isNotEmpty()) FRAGMENT_LINE_COL_REGEX.matchEntire(fragmentSuffix) else null
    /**
     * Group 1 is the line, group 2 the end of an L42-L48 range, and group 3 the column of the 42,5
     * form. Each is converted from 1-based to 0-based and clamped, so L0 becomes 0.
     */
    val fragmentLine =
        fragmentMatch?.groupValues?.getOrNull(1)?.toIntOrNull()?.let { one -> (one - 1).coerceAtLeast(0) }
    val fragmentEndLine =
        fragmentMatch?.groupValues?.getOrNull(2)?.toIntOrNull()?.let { one -> (one - 1).coerceAtLeast(0) }
    val fragmentCol =
        fragmentMatch?.groupValues?.getOrNull(3)?.toIntOrNull()?.let { one -> (one - 1).coerceAtLeast(0) }
    val match = PATH_LINE_COL_REGEX.matchEntire(pathMaybeWithRange)
    if (match == null) {
      return ParsedLocation(pathMaybeWithRange, fragmentLine ?: 0, fragmentCol ?: 0, fragmentEndLine)
    }
    /**
     * Optional groups that did not match destructure to empty strings, which toIntOrNull turns
     * into null and so into the defaults.
     */
    val (path, lineRaw, colRaw, endLineRaw) = match.destructured
    val line = fragmentLine ?: lineRaw.toIntOrNull()?.let { one -> (one - 1).coerceAtLeast(0) } ?: 0
    val col = fragmentCol ?: colRaw.toIntOrNull()?.let { one -> (one - 1).coerceAtLeast(0) } ?: 0
    val endLine =
        fragmentEndLine ?: endLineRaw.takeIf { it.isNotEmpty() }?.toIntOrNull()?.let { one -> (one - 1).coerceAtLeast(0) }
    return ParsedLocation(path, line, col, endLine)
  }

  /**
   * Opens the file at a 0-based position and optionally selects a line range, applying read-only
   * mode for review-owned files.
   */
  internal suspend fun openVirtualFileInEditor(
      virtualFile: VirtualFile,
      zeroBasedLine: Int,
      zeroBasedCol: Int,
      zeroBasedEndLine: Int? = null,
  ) {
    // Editor and document APIs are used on the EDT, whatever dispatcher the caller was on.
    withContext(Dispatchers.EDT) {
      // A project disposed before the switch to the EDT gets nothing opened.
      if (project.isDisposed) return@withContext
      // Non-writable non-local files, changereview:// content, remote review files and files
      // deleted in the review are opened read-only.
      val shouldBeReadOnly =
          run {
            (!virtualFile.isWritable && !virtualFile.isInLocalFileSystem) ||
                virtualFile.fileSystem.protocol == "changereview" ||
                virtualFile.getUserData(REMOTE_REVIEW_TARGET_KEY) != null ||
                virtualFile.getUserData(DELETED_IN_REVIEW_KEY) == true
          }
      // The descriptor carries the requested position and is also the fallback when no text editor
      // opens.
      val descriptor = OpenFileDescriptor(project, virtualFile, zeroBasedLine, zeroBasedCol)
      runNavigationCommand(project) {
        if (shouldBeReadOnly) {
          // The document is marked read-only before the editor opens on it.
          FileDocumentManager.getInstance().getDocument(virtualFile)?.setReadOnly(true)
        }
        val fileEditorManager = FileEditorManager.getInstance(project)
        // The true argument focuses the editor.
        val editor = fileEditorManager.openTextEditor(descriptor, true)
        if (editor != null) {
          if (shouldBeReadOnly) {
            editor.document.setReadOnly(true)
            (editor as? EditorEx)?.isViewer = true
          }
          // The caret offset is clamped to the requested line. For example, column 10 on a
          // 3-character line lands at that line's end. A line outside the document yields -1.
          val documentLineCount = editor.document.lineCount
          val safeOffset =
              if (zeroBasedLine in 0 until documentLineCount) {
                val lineStart = editor.document.getLineStartOffset(zeroBasedLine)
                val lineEnd = editor.document.getLineEndOffset(zeroBasedLine)
                val wantedOffset = lineStart + zeroBasedCol.coerceAtLeast(0)
                wantedOffset.coerceAtMost(lineEnd)
              } else {
                -1
              }
          ensureCaretAndScroll(project, editor, safeOffset)
          val safeEndLine = zeroBasedEndLine
          if (safeEndLine != null && safeEndLine >= zeroBasedLine && documentLineCount > 0) {
            val startClamped = zeroBasedLine.coerceIn(0, documentLineCount - 1)
            val endClamped = safeEndLine.coerceIn(0, documentLineCount - 1)
            if (startClamped <= endClamped) {
              editor.selectionModel.setSelection(
                  editor.document.getLineStartOffset(startClamped),
                  editor.document.getLineEndOffset(endClamped),
              )
            }
          }
        } else {
          // No text editor was returned, so the descriptor navigates on its own.
          descriptor.navigate(true)
        }
        // Editors already open for this file may still be writable; make them read-only too.
        if (shouldBeReadOnly) {
          fileEditorManager.getAllEditors(virtualFile).forEach { fileEditor ->
            (fileEditor as? TextEditor)?.editor?.let { textEditor ->
              textEditor.document.setReadOnly(true)
              (textEditor as? EditorEx)?.isViewer = true
            }
          }
        }
        // Value returned to runNavigationCommand from this block.
        true
      }
    }
  }

  /**
   * Attempts to resolve [location] through [resolveRemoteOrChangedVirtualFile] and open it.
   * Returns true if the location was recognized and handed to the editor; false signals the
   * caller to fall back to normal navigation.
   */
  private suspend fun tryOpenOverlaidFile(location: String): Boolean {
    // Unparseable or rejected locations report false so the caller falls back.
    val parsed = parsePathAndPosition(location) ?: return false
    // A path that does not resolve to a file here also reports false.
    val virtualFile = resolveRemoteOrChangedVirtualFile(parsed.pathPart) ?: return false
    // The parsed range is passed on, so a fragment like #L3-L7 becomes a selection.
    openVirtualFileInEditor(virtualFile, parsed.zeroBasedLine, parsed.zeroBasedCol, parsed.zeroBasedEndLine)
    return true
  }

  /**
   * Opens [navigationLocation] in the review overlay when it resolves there; anything else falls
   * through to [navigateToPath].
   */
  fun navigateToFile(navigationLocation: String): Job {
    // The returned Job lets callers wait for or cancel the navigation.
    return scope.launch {
      if (tryOpenOverlaidFile(navigationLocation)) return@launch
      // The fallback receives the original string, not the parsed path.
      navigateToPath(project, navigationLocation)
    }
  }

  /**
   * Opens [urlOrLocation] in the review overlay when it resolves there; otherwise resolves and
   * navigates to the target on the EDT.
   */
  fun navigateToTarget(urlOrLocation: String): Job {
    return scope.launch {
      if (tryOpenOverlaidFile(urlOrLocation)) return@launch
      // The same original string is handed to NavigateToTargetLambda, which is invoked on the EDT.
      withContext(Dispatchers.EDT) { NavigateToTargetLambda(this@ChangeReviewFixController, urlOrLocation)() }
    }
  }

  /**
   * Patterns and helpers shared by every instance for location parsing.
   */
  companion object {
    /**
     * Groups: path, line, optional column, optional range end with an optional L. A column after
     * the range end is accepted but not captured.
     */
    private val PATH_LINE_COL_REGEX =
        Regex("^(.+?):(\\d+)(?::(\\d+))?(?:-[lL]?(\\d+)(?::\\d+)?)?$")

    /**
     * Accepts L42, 42, L42-L48 or 42,5. An end line and a column cannot both appear.
     */
    private val FRAGMENT_LINE_COL_REGEX =
        Regex("^[lL]?(\\d+)(?:-[lL]?(\\d+)|,(\\d+))?$")

    /**
     * Matched case-insensitively against the trimmed input.
     */
    private val SYMBOL_URL_PREFIXES: List<String> =
        listOf("file://symbol://", "file://class://", "file://method://", "file://field://")

    /**
     * Split a trailing line-column fragment off [raw]: `path#L42-L48` → (`path`, `L42-L48`). Only a
     * `#` after the last `/` or `\` counts, so a `#` inside a directory name leaves the input whole
     * and reports no fragment.
     */
    internal fun splitTrailingLineFragment(raw: String): Pair<String, String> {
      val input = raw.trim()
      // Returns -1 when there is no slash, so the search for # then starts at index 0.
      val lastSlash = input.lastIndexOfAny(charArrayOf('/', '\\'))
      // For example, dir#1/A.kt#L3 has its last slash at 5 and its # at 10, giving (dir#1/A.kt,
      // L3).
      val hashIdx = input.indexOf('#', lastSlash + 1)
      // Without a qualifying # the fragment is empty and the trimmed input is returned whole.
      if (hashIdx < 0) return input to ""
      // Only the first # after the slash splits. Any later # stays in the fragment, which then
      // fails the fragment pattern.
      return input.substring(0, hashIdx) to input.substring(hashIdx + 1)
    }
  }
}
