/*
 * Exposes a Change Review editor's ChangeReviewState and SessionMetadata as StateFlows derived in
 * the given scope, and hands the editor's actions to navigation, fix, comment and narration
 * controllers that share the same state, metadata and scope. The UI reads flows such as the file
 * changes, remote threads keyed by id, the summary description, the agent mode and the model name.
 * Its calls to tick suggestions, save drafts, follow links or open files are delegated to the
 * controllers. OpenUI events either navigate or submit a prompt in the chat tool window. The init
 * block ties this object's disposal to the parent, and the disposal of the navigation, comment and
 * narration controllers to this object.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.android.studio.ml.bot.StudioBotFlags
import com.android.studio.ml.bot.combineStateIn
import com.android.tools.idea.studiobot.FileChange
import com.google.studiobot.agentsdk.conversations.ConversationManager
import com.google.studiobot.agentsdk.conversations.ConversationMetadata
import com.google.studiobot.agentsdk.conversations.ConversationState
import com.google.studiobot.ui.api.ChatInToolWindowResult
import com.google.studiobot.ui.api.ChatInteractionService
import com.google.studiobot.ui.api.ConversationTarget
import com.google.studiobot.ui.openui.catalog.formatContinueConversationQuery
import com.google.studiobot.ui.openui.catalog.openUiActionUrl
import com.google.studiobot.ui.openui.lang.ActionEvent
import com.google.tools.aiplugin.editor.changereview.agent.ChangeReviewAgentMode
import com.google.tools.aiplugin.editor.changereview.model.CommitDetails
import com.google.tools.aiplugin.editor.changereview.model.Importance
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewProvider
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewThread
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewLauncher
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewState
import com.google.tools.aiplugin.editor.changereview.session.FixState
import com.google.tools.aiplugin.editor.changereview.session.ReviewGenerationProgress
import com.google.tools.aiplugin.editor.changereview.session.SessionMetadata
import com.google.tools.aiplugin.editor.changereview.settings.ChangeReviewSettings
import com.intellij.diff.comparison.ComparisonPolicy
import com.intellij.diff.tools.util.base.TextDiffSettingsHolder
import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.util.coroutines.flow.mapStateIn
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.jetbrains.jewel.ui.icon.IconKey

/** Thin coordinator for the Change Review editor state and sub-controllers. */
internal class ChangeReviewViewModel(
  val project: Project,
  val virtualFile: VirtualFile,
  val state: ChangeReviewState,
  val parentDisposable: Disposable,
  val scope: CoroutineScope,
  private val metadata: SessionMetadata,
  private val isStoreActive: () -> Boolean,
) : Disposable.Default {

  /**
   * The file changes stay live as a flow, but the commit list is read once, when the view model is
   * built.
   */
  val fileChanges: StateFlow<List<FileChange>> = state.fileChanges
  val commits: List<CommitDetails> = state.commits

  val remoteTarget: RemoteReviewTarget? = metadata.remoteTarget
  val reviewConversationId: String = metadata.reviewConversationId
  /**
   * Fixed at construction: a review counts as remote exactly when the metadata carries a remote
   * target.
   */
  val isRemoteReview: Boolean = remoteTarget != null
  /**
   * Threads are keyed by id. associateBy keeps the last thread when two share an id.
   */
  val existingRemoteThreadsFlow: StateFlow<Map<String, RemoteReviewThread>> =
    state.existingRemoteThreadsFlow.mapStateIn(scope) { it.associateBy { thread -> thread.id } }
  val generationProgress: StateFlow<ReviewGenerationProgress> = state.generationProgress

  /**
   * True only when there is at least one changed file, the summary has a non-blank description and
   * generation is COMPLETE. A null review data or summary makes isNullOrBlank true, so the result
   * is false.
   */
  val isGuidedWalkthroughRunnable: StateFlow<Boolean> =
    combineStateIn(scope, state.fileChanges, state.changeReviewData, generationProgress) {
      files,
      data,
      progress ->
      files.isNotEmpty() &&
        !data?.summary?.description.isNullOrBlank() &&
        progress == ReviewGenerationProgress.COMPLETE
    }

  val reviewDescription: StateFlow<String?> =
    state.changeReviewData.mapStateIn(scope) { it?.summary?.description }

  /**
   * Stays null for a blank conversation id. Otherwise it is rebuilt on each conversationsState
   * emission, and flatMapLatest drops the previous conversation's flow. The result is shared
   * eagerly, starting from null.
   */
  val modelDisplayName: StateFlow<String?> =
    if (metadata.reviewConversationId.isNotBlank()) {
        val conversationManager = ConversationManager.getInstance(project)
        conversationManager.conversationsState.flatMapLatest { wrappedConversationMap ->
          if (wrappedConversationMap.isPreLoad) {
            return@flatMapLatest flowOf(null)
          }
          val conv = conversationManager.getConversation(metadata.reviewConversationId)
          if (conv == null) {
            flowOf(null)
          } else {
            // Re-emits whenever either the conversation's metadata or its state changes. Only the
            // state's model name is used.
            combine(conv.metadata, conv.state, ::modelDisplayNameTransform)
          }
        }
      } else {
        flowOf(null)
      }
      .stateIn(scope, SharingStarted.Eagerly, null)

  val navigationController =
    ChangeReviewNavigationController(
      state = state,
      scope = scope,
    )
  val autoCollapseDiffChunksThreshold: StateFlow<Importance> =
    ChangeReviewSettings.getInstance().autoCollapseDiffChunksThreshold

  val fixController =
    ChangeReviewFixController(
      project = project,
      state = state,
      metadata = metadata,
      scope = scope,
      reviewFile = virtualFile,
      isStoreActive = isStoreActive,
    )
  val commentController = ChangeReviewCommentController(project, state, metadata, scope)
  val narrationController =
    ChangeReviewNarrationController(
      state = state,
      scope = scope,
      isEnabled = StudioBotFlags.getInstance().isChangeReviewDiffNarrationEnabled,
      labeler = NarrationLabeler(PsiDeclarationOutlineProvider(project)),
      repeatIndexOf = navigationController::repeatIndexOf,
      defaultIgnoreWhitespace =
        runCatching {
            TextDiffSettingsHolder.TextDiffSettings.getSettings()
              .ignorePolicy
              .getComparisonPolicy() == ComparisonPolicy.IGNORE_WHITESPACES
          }
          .getOrDefault(false),
    )

  /**
   * Kotlin runs initializers in declaration order, so the controllers registered here already
   * exist. fixController is not registered with this Disposer.
   */
  init {
    Disposer.register(parentDisposable, this)
    Disposer.register(this, navigationController)
    Disposer.register(this, commentController)
    Disposer.register(this, narrationController)
  }

  /**
   * With no review data yet, the mode reads as REVIEW_CHANGES.
   */
  val mode: StateFlow<ChangeReviewAgentMode> =
    state.changeReviewData.mapStateIn(scope) { it?.mode ?: ChangeReviewAgentMode.REVIEW_CHANGES }

  val canShowReviewConversation: Boolean = metadata.reviewConversationId.isNotBlank()

  /**
   * Reads the flow's current value on each access, so callers always see the latest map.
   */
  val existingRemoteThreads: Map<String, RemoteReviewThread>
    get() = existingRemoteThreadsFlow.value

  /**
   * Null when the review is not remote or when no provider is found for the target's provider id.
   */
  val remoteProviderIconKey: IconKey?
    get() = remoteTarget?.let { RemoteReviewProvider.findProviderById(it.providerId)?.iconKey }

  fun showReviewConversation() {
    // With a blank review conversation id, nothing is launched.
    val conversationId = metadata.reviewConversationId.takeIf { it.isNotBlank() } ?: return
    scope.launch {
      try {
        ChatInteractionService.getInstance(project).openConversationInToolWindow(conversationId)
      } catch (t: Throwable) {
        // Cancellation is rethrown so the coroutine still stops. Any other failure is only logged
        // as a warning.
        if (t is CancellationException) throw t
        Logger.getInstance(CoroutineScope::class.java).warn("Failed to show conversation in tool window", t)
      }
    }
  }

  fun triggerGuidedWalkthrough() {
    ChangeReviewLauncher.getInstance(project).launchGuidedWalkthrough(virtualFile)
  }

  fun onOpenUiAction(event: ActionEvent) {
    // Only "open_url" and "continue_conversation" are handled. Every other event type is ignored.
    when (event.type) {
      "open_url" -> {
        val url = event.openUiActionUrl() ?: return
        // The URL is dropped once the project is disposed, because navigation needs a live
        // project.
        if (!project.isDisposed) {
          navigateToTarget(url)
        }
      }

      "continue_conversation" -> {
        val query = event.formatContinueConversationQuery()
        // An empty formatted query submits nothing.
        if (query.isNotEmpty()) {
          scope.launch { submitOpenUiPrompt(query) }
        }
      }
    }
  }

  private suspend fun submitOpenUiPrompt(query: String) {
    val conversationManager = ConversationManager.getInstance(project)
    // Prefers the source conversation over the review conversation. It takes the first id that is
    // non-blank and still known to the ConversationManager, and passes null when neither
    // qualifies.
    val existingConversationId =
      listOfNotNull(metadata.sourceConversationId, metadata.reviewConversationId).firstOrNull {
        it.isNotBlank() && conversationManager.getConversation(it) != null
      }
    val result =
      ChatInteractionService.getInstance(project)
        .submitQueryInToolWindow(
          query = query,
          conversationTarget = ConversationTarget.ExistingOrNew(existingConversationId),
        )
    // A refused request is only logged at info level and not reported to the user.
    if (result is ChatInToolWindowResult.RequestNotSubmitted) {
      Logger.getInstance(ChangeReviewViewModel::class.java).info(
        "OpenUI @ToAssistant action from Change Review was not submitted: ${result.reason}"
      )
    }
  }

  /**
   * Takes either a URL or a location string; the fix controller resolves both.
   */
  fun navigateToTarget(urlOrLocation: String) {
    fixController.navigateToTarget(urlOrLocation)
  }

  internal suspend fun resolveRemoteOrChangedVirtualFile(rawPath: String): VirtualFile? =
    fixController.resolveRemoteOrChangedVirtualFile(rawPath)

  /** Ticks ([FixState.SELECTED]) or unticks ([FixState.DEFAULT]) the suggestion [suggestionId] for fixing. */
  fun setSuggestionCheckedState(suggestionId: String, checked: Boolean) {
    fixController.updateFixState(suggestionId, if (checked) FixState.SELECTED else FixState.DEFAULT)
  }

  /**
   * Whether the suggestion [suggestionId] of a remote review stands for a remote thread: one staged
   * as a thread, or ticked while the ticked comments are being pushed. Its card shows that state
   * instead of a checkbox.
   */
  fun isRemoteSuggestion(suggestionId: String): Boolean =
    fixController.isRemoteReview &&
      (suggestionId in existingRemoteThreads ||
        (fixController.isStagingRemoteComments.value &&
          fixController.suggestionFixStates.value[suggestionId] == FixState.SELECTED))

  /** Deletes the draft comment [draftId]. */
  fun deleteDraft(draftId: String) {
    commentController.removeDraft(draftId)
  }

  /** A review whose store is no longer active (its session ended elsewhere) can be read but not commented on. */
  val isReadOnly: Boolean
    get() = !isStoreActive()

  /**
   * Saves a draft comment on [targetId]. [anchorId] names the draft to update, or the thread the
   * draft replies to; with neither, a new draft is started.
   */
  fun addDraftComment(targetId: String, text: String, anchors: List<CommentAnchor>, anchorId: String? = null): DraftComment {
    // The anchor id is checked separately against the drafts and the threads. For example,
    // anchorId "d1" that names a draft gives draftId "d1" and no thread, so that draft is updated.
    // An id found in neither list leaves both null, and a new draft is started.
    val existingDraft = anchorId?.takeIf { id -> commentController.draftComments.value.any { it.id == id } }
    val parentThread = anchorId?.takeIf { id -> commentController.commentThreads.value.any { it.id == id } }
    return commentController.saveDraft(targetId, anchors, text, existingThreadId = parentThread, draftId = existingDraft)
  }

  /** A review Markdown link resolved to a changed file: [targetId] is its path, blank when the link names none. */
  data class ReviewLinkTarget(val targetId: String)

  /** Resolves the link [url] (a path or `file://` URL, maybe with a `#` fragment) to the changed file it names. */
  fun resolveReviewMarkdownLinkTarget(url: String): ReviewLinkTarget {
    val path = url.removePrefix("file://").substringBefore('#')
    /**
     * The first change whose path equals the link path, or whose path ends with it, wins. A blank
     * path matches nothing, so targetId comes back empty.
     */
    val change = fileChanges.value.firstOrNull { path.isNotBlank() && (it.path.toString() == path || it.path.endsWith(path)) }
    return ReviewLinkTarget(change?.path?.toString().orEmpty())
  }

  /** Opens the changed file [filePath] of the review in the editor. */
  fun openDiffForFile(filePath: String) {
    // The fix controller resolves filePath and opens it.
    fixController.navigateToFile(filePath)
  }
}

/** The display name of the model a conversation runs on, as its state last reported it. */
@Suppress("UNUSED_PARAMETER")
private fun modelDisplayNameTransform(metadata: ConversationMetadata, state: ConversationState): String? =
  state.modelDisplayName?.takeIf { it.isNotBlank() }
