/*
 * Manages a change review's draft comments and comment threads, moving user text from draft to
 * thread to agent request and writing the agent's replies back. Drafts and threads live in the
 * shared ChangeReviewState, and every change replaces the whole list through its update functions.
 * Creating a thread or replying sets the thread to PENDING_AGENT_RESPONSE and launches an agent
 * request on the given scope. That request runs the agent in the review conversation, applies the
 * returned section and suggestion updates to the review document, and appends the agent's replies.
 * Its finally step posts an error comment to each requested thread that got no reply. Before they
 * are stored, suggestion locations are resolved against thread anchors, remote threads and the
 * review's file changes.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.android.studio.ml.ChangeReviewEvent
import com.android.tools.diff.DiffChunk
import com.android.tools.idea.studiobot.FileChange
import com.google.studiobot.agentsdk.conversations.ConversationManager
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.agent.CommentResponsePattern
import com.google.tools.aiplugin.editor.changereview.agent.tools.ChangeReviewFileResolver
import com.google.tools.aiplugin.editor.changereview.agent.tools.SectionUpdate
import com.google.tools.aiplugin.editor.changereview.agent.tools.SuggestionUpdate
import com.google.tools.aiplugin.editor.changereview.agent.tools.ThreadResponse
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewCoordinator
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewState
import com.google.tools.aiplugin.editor.changereview.session.SessionMetadata
import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project

import java.util.UUID
import kotlin.jvm.internal.Ref
import java.util.concurrent.CancellationException

import kotlin.coroutines.coroutineContext
import kotlin.io.path.invariantSeparatorsPathString

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Drafts and threads are read and written only through state. The controller itself holds just the
 * active comment and the agent progress fields. Every agent request is launched on scope, so
 * cancelling that scope cancels any replies still pending.
 */
class ChangeReviewCommentController(
  private val project: Project,
  internal val state: ChangeReviewState,
  internal val metadata: SessionMetadata,
  private val scope: CoroutineScope
) : Disposable {

  /**
   * These flows come straight from state, so they show changes from any code that writes the same
   * state, not only from this controller.
   */
  val draftComments: StateFlow<List<DraftComment>> = state.draftComments
  val commentThreads: StateFlow<List<CommentThread>> = state.commentThreads

  /**
   * At most one comment is active at a time. reset and dispose clear it.
   */
  private val _activeComment = MutableStateFlow<ActiveComment?>(null)
  val activeComment: StateFlow<ActiveComment?> = _activeComment.asStateFlow()

  /**
   * Activating a comment replaces whichever one was active. Deactivating clears the value only
   * while the given comment's id is still the active one. For example, if A is activated, then B,
   * then A is deactivated, B stays active.
   */
  fun setCommentActive(comment: ActiveComment, active: Boolean) {
    if (active) {
      _activeComment.value = comment
    } else {
      // update does the compare-and-clear as one atomic step against concurrent setters.
      _activeComment.update { current ->
        if (current?.id == comment.id) null else current
      }
    }
  }

  /**
   * Inserts or updates a draft and returns it. If draftId matches a draft, that draft's text is
   * replaced, and its anchors too when anchors is non-null; its target and parent thread stay
   * unchanged. An unknown draftId creates a new draft under that id. A null draftId creates a
   * draft whose id comes from DraftComment's default. New drafts with null anchors get an empty
   * list.
   */
  fun saveDraft(
    targetId: String,
    anchors: List<CommentAnchor>? = null,
    text: String,
    existingThreadId: String? = null,
    draftId: String? = null
  ): DraftComment {
    // Assigned inside the update lambda, on each of its three branches.
    lateinit var savedDraft: DraftComment

    state.updateDraftComments { drafts ->
      if (draftId != null) {
        val existingIndex = drafts.indexOfFirst { it.id == draftId }
        if (existingIndex >= 0) {
          val existing = drafts[existingIndex]
          val updatedDraft =
            existing.copy(text = text, anchors = anchors ?: existing.anchors)
          savedDraft = updatedDraft
          // Replaces the draft in place, so it keeps its position in the list.
          drafts.mapIndexed { index, draft -> if (index == existingIndex) updatedDraft else draft }
        } else {
          val newDraft = DraftComment(targetId, text, anchors ?: emptyList(), existingThreadId, draftId)
          savedDraft = newDraft
          drafts + newDraft
        }
      } else {
        val newDraft =
          DraftComment(targetId, text, anchors ?: emptyList(), existingThreadId)
        savedDraft = newDraft
        drafts + newDraft
      }
    }
    return savedDraft
  }

  /**
   * Finds the reply's target and anchors from the live thread, or from the existing draft draftId
   * when the thread is gone. If neither gives a target, it logs and throws
   * IllegalArgumentException, for example for a new reply to an unknown thread id.
   */
  fun saveDraftReply(threadId: String, text: String, draftId: String? = null): DraftComment {
    val thread = state.commentThreads.value.firstOrNull { it.id == threadId }
    val existingDraft = draftId?.let { id -> state.draftComments.value.firstOrNull { it.id == id } }

    val targetThreadTarget = thread?.targetId ?: existingDraft?.targetId
    // The live thread's anchors win over the draft's stored ones, so a reply follows its thread's
    // current anchors.
    val targetThreadAnchors = thread?.anchors ?: existingDraft?.anchors ?: emptyList()

    if (targetThreadTarget == null) {
      Logger.getInstance(ChangeReviewCommentController::class.java)
        .warn("Cannot save draft reply: Parent comment thread $threadId not found")
      throw IllegalArgumentException("Cannot save draft reply: Parent comment thread '$threadId' not found")
    }

    return saveDraft(
      targetThreadTarget,
      anchors = targetThreadAnchors,
      text = text,
      existingThreadId = threadId,
      draftId = draftId
    )
  }

  /** Replaces the text of the draft [draftId]; does nothing when there is no such draft. */
  fun updateDraft(draftId: String, text: String) {
    state.updateDraftComments { drafts -> drafts.map { if (it.id == draftId) it.copy(text = text) else it } }
  }

  fun removeDraft(draftId: String) {
    state.updateDraftComments { drafts -> drafts.filter { it.id != draftId } }
  }

  /**
   * Returns only top-level drafts. Replies are left out even when they share the target.
   */
  fun getDraftsForTarget(targetId: String): List<DraftComment> =
    state.draftComments.value.filter { it.targetId == targetId && it.existingThreadId == null }

  /**
   * Matches on the parent id alone, so it also returns replies whose parent thread no longer
   * exists.
   */
  fun getDraftRepliesForThread(threadId: String): List<DraftComment> =
    state.draftComments.value.filter { it.existingThreadId == threadId }

  fun clearAllDrafts() {
    // Removes every draft, replies included.
    state.setDraftComments(emptyList())
  }

  /**
   * An unknown draftId does nothing. If the draft's parent thread still exists, the text is sent
   * as a reply to it. Otherwise a new thread is created from the draft's target and anchors, which
   * turns a reply with a vanished parent into its own thread. Either path launches its own agent
   * request, and then the draft is removed.
   */
  fun submitDraft(draftId: String) {
    val draft = state.draftComments.value.find { it.id == draftId } ?: return
    if (draft.existingThreadId != null &&
        state.commentThreads.value.any { it.id == draft.existingThreadId }) {
      sendThreadReply(draft.existingThreadId, draft.text)
    } else {
      createThread(draft.targetId, draft.anchors, draft.text)
    }
    removeDraft(draftId)
  }

  /**
   * Turns every draft into thread comments in a single thread-list update. It then makes one
   * combined agent request for all touched threads, rather than one request per draft as
   * submitDraft does.
   */
  fun submitAllDrafts() {
    val draftsToSubmit = state.draftComments.value
    if (draftsToSubmit.isEmpty()) return

    // Fixes one id per draft for any new thread outside the update lambda, so the lambda itself
    // draws no random values.
    val newThreadIdByDraftId = draftsToSubmit.associate { it.id to UUID.randomUUID().toString() }
    var targetThreadIds: List<String> = emptyList()

    state.updateCommentThreads { threads ->
      val localSubmittedIds = mutableSetOf<String>()
      val updatedThreads = threads.toMutableList()
      // Indexes threads by id, including threads added earlier in this loop, so later replies can
      // find them.
      val threadIndexById = updatedThreads.mapIndexed { index, t -> t.id to index }.toMap().toMutableMap()
      // Maps a missing parent id to the new thread created for the first reply that pointed at it.
      val promotedThreadsByOldParentId = mutableMapOf<String, String>()

      draftsToSubmit.forEach { draft ->
        val effectiveTargetId = draft.existingThreadId?.let { promotedThreadsByOldParentId[it] ?: it }
        val existingIndex = effectiveTargetId?.let { threadIndexById[it] }
        if (existingIndex != null) {
          val existing = updatedThreads[existingIndex]
          updatedThreads[existingIndex] = existing.copy(
            comments = existing.comments + ReviewComment(CommentAuthor.USER, draft.text, action = CommentAction.NONE),
            status = CommentThreadStatus.PENDING_AGENT_RESPONSE
          )
          // A set, so a thread that gets several replies appears in the agent request only once.
          localSubmittedIds.add(existing.id)
        } else {
          val threadId = newThreadIdByDraftId.getValue(draft.id)
          val newThread = CommentThread(
            id = threadId,
            targetId = draft.targetId,
            anchors = draft.anchors,
            comments = listOf(ReviewComment(CommentAuthor.USER, draft.text, action = CommentAction.NONE)),
            status = CommentThreadStatus.PENDING_AGENT_RESPONSE
          )
          updatedThreads.add(newThread)
          threadIndexById[newThread.id] = updatedThreads.size - 1
          localSubmittedIds.add(newThread.id)
          draft.existingThreadId?.let { promotedThreadsByOldParentId[it] = newThread.id }
        }
      }
      // Captured inside the lambda so it can be read after the update returns.
      targetThreadIds = localSubmittedIds.toList()
      updatedThreads.toList()
    }

    // Removes only drafts equal to those in the snapshot taken at the start. Drafts saved since
    // then, or changed so they no longer compare equal, are kept.
    state.updateDraftComments { currentDrafts ->
      val draftsToSubmitSet = draftsToSubmit.toSet()
      currentDrafts.filter { it !in draftsToSubmitSet }
    }

    // The combined request runs on scope, off the caller.
    if (targetThreadIds.isNotEmpty()) {
      scope.launch { respondToThreads(targetThreadIds) }
    }
  }

  /**
   * Detaches draft replies whose parent thread is gone. A parent with a single orphaned reply
   * loses its reply's link, and the reply becomes a top-level draft. Several orphans of one parent
   * all get one shared fresh id that matches no thread. When they are submitted together,
   * submitAllDrafts makes the first into a new thread and appends the others to it. Example:
   * replies to a missing T both get X, giving one thread with two comments.
   */
  fun promoteOrphanedDraftReplies() {
    val currentThreadIds = state.commentThreads.value.map { it.id }.toSet()
    state.updateDraftComments { drafts ->
      val promotedParentIdByOldThreadId = mutableMapOf<String, String>()
      // Counts orphaned replies per missing parent over the whole list before any draft is mapped.
      val orphanedCountByParentId = drafts
        .mapNotNull { it.existingThreadId }
        .filter { it !in currentThreadIds }
        .groupingBy { it }
        .eachCount()
      drafts.map { draft ->
        val parentId = draft.existingThreadId
        if (parentId == null || parentId in currentThreadIds) {
          draft
        } else {
          if (orphanedCountByParentId[parentId] == 1) {
            draft.copy(existingThreadId = null)
          } else {
            val sharedPromotedId =
              promotedParentIdByOldThreadId.getOrPut(parentId) { UUID.randomUUID().toString() }
            draft.copy(existingThreadId = sharedPromotedId)
          }
        }
      }
    }
  }

  /**
   * Appends a thread holding the user's first comment and launches the agent reply. The thread id
   * and the comment action come from the CommentThread and ReviewComment defaults.
   */
  fun createThread(
    targetId: String,
    anchors: List<CommentAnchor>,
    initialCommentText: String
  ) {
    val newThread = CommentThread(
      targetId = targetId,
      anchors = anchors,
      comments = listOf(ReviewComment(CommentAuthor.USER, initialCommentText)),
      status = CommentThreadStatus.PENDING_AGENT_RESPONSE
    )
    state.updateCommentThreads { threads -> threads + newThread }
    scope.launch { respondToThread(newThread.id) }
  }

  fun createOverviewThread(targetId: String, selectedTextSnippet: String?, initialCommentText: String) {
    // With a selected snippet, the thread gets one OVERVIEW_BLOCK anchor quoting it. Without one,
    // the thread has no anchors.
    val anchors = selectedTextSnippet?.let {
      listOf(
        CommentAnchor(
          targetType = CommentAnchor.TargetType.OVERVIEW_BLOCK,
          quotedSnippet = it
        )
      )
    } ?: emptyList()
    createThread(targetId, anchors, initialCommentText)
  }

  fun createCardThread(targetId: String, targetType: CommentAnchor.TargetType, initialCommentText: String) {
    // A single anchor that carries only the target type, with no file, line or snippet.
    val anchors = listOf(
      CommentAnchor(
        targetType = targetType
      )
    )
    createThread(targetId, anchors, initialCommentText)
  }

  /**
   * targetId defaults to the file's path with forward slashes, or to "diff" when no file change is
   * given. The anchor covers the single line lineIndex..lineIndex and quotes the whole chunk as
   * unified diff text.
   */
  fun createDiffThread(
    fileChange: FileChange? = null,
    diffChunk: DiffChunk? = null,
    lineIndex: Int? = null,
    side: DiffSide? = null,
    initialCommentText: String,
    targetId: String = fileChange?.path?.invariantSeparatorsPathString ?: "diff"
  ) {
    val anchor = CommentAnchor(
      targetType = CommentAnchor.TargetType.CODE_DIFF,
      filePath = fileChange?.path?.invariantSeparatorsPathString,
      diffSide = side,
      lineRange = lineIndex?.let { it..it },
      quotedSnippet = diffChunk?.toUnifiedString()
    )
    createThread(targetId, listOf(anchor), initialCommentText)
  }

  fun createInlineThread(
    fileChange: FileChange? = null,
    diffChunk: DiffChunk? = null,
    side: DiffSide? = null,
    lineIndex: Int? = null,
    initialCommentText: String,
    targetId: String = fileChange?.path?.invariantSeparatorsPathString ?: "inline"
  ) {
    // Builds the same CODE_DIFF anchor as createDiffThread. Only the default targetId ("inline")
    // and the order of side and lineIndex differ.
    createDiffThread(fileChange, diffChunk, lineIndex, side, initialCommentText, targetId)
  }

  /**
   * A RESOLVED_THREAD action resolves the thread and sends nothing to the agent. Any other action
   * sets the thread to PENDING_AGENT_RESPONSE and launches a reply. For an unknown threadId no
   * thread changes, but the request is still launched.
   */
  fun sendThreadReply(
    threadId: String,
    text: String,
    action: CommentAction = CommentAction.NONE
  ) {
    val userComment = ReviewComment(CommentAuthor.USER, text, action = action)
    state.updateCommentThreads { threads ->
      threads.map { thread ->
        if (thread.id == threadId) {
          thread.copy(
            comments = thread.comments + userComment,
            status =
              when {
                action == CommentAction.RESOLVED_THREAD -> CommentThreadStatus.RESOLVED
                else -> CommentThreadStatus.PENDING_AGENT_RESPONSE
              }
          )
        } else {
          thread
        }
      }
    }
    if (action != CommentAction.RESOLVED_THREAD) {
      scope.launch { respondToThread(threadId) }
    }
  }

  /**
   * Changes only the status. Unlike a RESOLVED_THREAD reply, it adds no comment.
   */
  fun resolveThread(threadId: String) {
    state.updateCommentThreads { threads ->
      threads.map { t -> if (t.id == threadId) t.copy(status = CommentThreadStatus.RESOLVED) else t }
    }
  }

  /**
   * Sets the thread to OPEN rather than pending, so no agent request follows.
   */
  fun reopenThread(threadId: String) {
    state.updateCommentThreads { threads ->
      threads.map { t -> if (t.id == threadId) t.copy(status = CommentThreadStatus.OPEN) else t }
    }
  }

  /**
   * Dispatches context to the agent for a group of comment threads and updates the UI with
   * the resulting response.
   */
  suspend fun respondToThreads(threadIds: List<String>) {
    // threadsHandled collects each id that got an agent reply. The finally step uses it to find
    // the ids that did not.
    if (threadIds.isEmpty()) return
    val threadsHandled = mutableSetOf<String>()

    try {
      val isUncommitted = isUncommittedReview()
      // Holders the data receiver and the conversation block fill in. They are read once
      // runInConversation returns, and each stays null if never set.
      val threadResponsesRef = Ref.ObjectRef<List<ThreadResponse>?>()
      val sectionUpdatesRef = Ref.ObjectRef<List<SectionUpdate>?>()
      val suggestionUpdatesRef = Ref.ObjectRef<List<SuggestionUpdate>?>()
      val fallbackTrajectoryTextRef = Ref.ObjectRef<String?>()

      // An empty conversation id, or no matching conversation, skips the agent. All holders then
      // stay null, so every pending requested thread gets the error comment in finally.
      val conversationId = metadata.reviewConversationId.takeIf { it.isNotEmpty() }
      val conversation =
        conversationId?.let { id -> ConversationManager.getInstance(project).getConversation(id) }
      if (conversation != null) {
        // A snapshot taken at request time. Requested ids with no current thread are not sent to
        // the agent.
        val activeThreads = state.commentThreads.value.filter { it.id in threadIds }
        val dataReceiver = RespondToThreadsDataReceiver(
          isUncommitted = isUncommitted,
          activeThreads = activeThreads,
          controller = this,
          threadResponsesReceived = threadResponsesRef,
          sectionUpdatesReceived = sectionUpdatesRef,
          suggestionUpdatesReceived = suggestionUpdatesRef,
        )
        ChangeReviewCoordinator.getInstance(project).runInConversation(conversation) {
          respondToThreadsInConversation(
            dataReceiver, activeThreads, isUncommitted, conversation, this@ChangeReviewCommentController, fallbackTrajectoryTextRef,
          )
        }
      }
      val threadResponsesReceived = threadResponsesRef.element ?: emptyList()
      val sectionUpdatesReceived = sectionUpdatesRef.element ?: emptyList()
      val suggestionUpdatesReceived = suggestionUpdatesRef.element ?: emptyList()
      val fallbackTrajectoryText = fallbackTrajectoryTextRef.element

      // Document changes are applied before thread replies. Normalization uses a fresh snapshot of
      // the requested threads.
      if (sectionUpdatesReceived.isNotEmpty() || suggestionUpdatesReceived.isNotEmpty()) {
        val activeThreads = state.commentThreads.value.filter { it.id in threadIds }
        val normalizedSuggestionUpdates =
          normalizeSuggestionUpdates(suggestionUpdatesReceived, activeThreads)
        // Runs only when review data exists. Inside the setter, the current value is used, falling
        // back to the data read here. Sections are updated first, and suggestions are applied to
        // the result.
        state.changeReviewData.value?.let { data ->
          state.setChangeReviewData { currentData ->
            val base = currentData ?: data
            val docUpdated = ChangeReviewDocumentMutator.updateDocumentSections(base, sectionUpdatesReceived)
            ChangeReviewDocumentMutator.updateDocumentSuggestions(docUpdated, normalizedSuggestionUpdates)
          }
        }
      }

      if (threadResponsesReceived.isNotEmpty()) {
        // If the agent sends several responses for one thread id, associateBy keeps the last.
        // Responses for threads outside this request are ignored.
        val responsesByThreadId = threadResponsesReceived.associateBy { it.threadId }
        val targetThreadIdSet = threadIds.toSet()
        state.updateCommentThreads { threads ->
          threads.map { thread ->
            val tr = responsesByThreadId[thread.id]
            if (tr != null && thread.id in targetThreadIdSet) {
              threadsHandled.add(thread.id)
              thread.copy(
                comments =
                  thread.comments +
                      ReviewComment(
                        author = CommentAuthor.AGENT,
                        text = tr.replyCommentText,
                        action = actionFor(tr.responsePattern)
                      ),
                status = CommentThreadStatus.OPEN
              )
            } else {
              thread
            }
          }
        }
      } else if (!fallbackTrajectoryText.isNullOrBlank() && threadIds.size == 1) {
        val singleThreadId = threadIds.first()
        val agentComment = ReviewComment(
          author = CommentAuthor.AGENT,
          text = fallbackTrajectoryText,
          action = CommentAction.NONE
        )
        state.updateCommentThreads { threads ->
          threads.map { thread ->
            if (thread.id == singleThreadId) {
              threadsHandled.add(thread.id)
              thread.copy(
                comments = thread.comments + agentComment,
                status = CommentThreadStatus.OPEN
              )
            } else {
              thread
            }
          }
        }
      }
    } catch (e: CancellationException) {
      // Rethrown so that cancellation does not become a submitError message.
      throw e
    } catch (e: Exception) {
      Logger.getInstance(ChangeReviewCommentController::class.java).warn("Error during respondToThreads execution", e)
      // Shown to the user through submitError. The class's simple name stands in when the
      // exception has no message.
      submitError = e.message ?: e.javaClass.simpleName
    } finally {
      // Runs on success, on failure and on cancellation.
      val unhandled = threadIds.filterNot { it in threadsHandled }
      if (unhandled.isNotEmpty()) {
        // After cancellation the context is inactive, so no error comment is added and the threads
        // stay pending. Only threads still pending get the comment, so one the user resolved in
        // the meantime is left alone.
        if (coroutineContext.isActive) {
          val dispatchErrorComment = ReviewComment(
            author = CommentAuthor.AGENT,
            text = ChangeReviewBundle.message("change.review.comments.error.fallback"),
            action = CommentAction.NONE
          )
          state.updateCommentThreads { threads ->
            threads.map { thread ->
              if (thread.id in unhandled && thread.status == CommentThreadStatus.PENDING_AGENT_RESPONSE) {
                thread.copy(
                  comments = thread.comments + dispatchErrorComment,
                  status = CommentThreadStatus.OPEN
                )
              } else {
                thread
              }
            }
          }
        }
      }
    }
  }

  /** The thread whose reply the agent is writing, for its card's progress state; null when none is. */
  var submittingThreadId: String? by mutableStateOf(null)
    private set

  /** Why the agent's last reply failed, shown on [submittingThreadId]'s card; null when it did not. */
  var submitError: String? by mutableStateOf(null)
    private set

  suspend fun respondToThread(threadId: String) {
    // Marks this thread as in progress and clears the previous error before the request starts.
    submittingThreadId = threadId
    submitError = null
    try {
      respondToThreads(listOf(threadId))
    } finally {
      // An error is kept until the next reply starts, so the card can still show it.
      if (submitError == null && submittingThreadId == threadId) submittingThreadId = null
    }
  }

  /**
   * True for a remote target or a pending-changes or drawer entry point. The when covers every
   * EntryPoint with no else branch, so a new entry point breaks compilation until it is placed
   * here.
   */
  private fun isUncommittedReview(): Boolean =
    metadata.remoteTarget != null ||
      when (metadata.entryPoint) {
        ChangeReviewEvent.EntryPoint.PENDING_CHANGES,
        ChangeReviewEvent.EntryPoint.AGENT_CHAT_PENDING_CHANGES,
        ChangeReviewEvent.EntryPoint.AGENT_DRAWER -> true
        ChangeReviewEvent.EntryPoint.COMMIT_HISTORY,
        ChangeReviewEvent.EntryPoint.AGENT_CHAT_COMMIT_HISTORY,
        ChangeReviewEvent.EntryPoint.RESTORED -> false
      }

  /**
   * For each update, picks locations in this order: its own explicit locations, cleaned; the
   * locations of the existing suggestion with that id; the anchors of an active reply-to thread;
   * the location of a remote reply-to thread, or none if that thread has a blank path; otherwise
   * the shared single-file fallback. replyToThreadId is kept only when it names a remote thread
   * and becomes "" otherwise.
   */
  internal fun normalizeSuggestionUpdates(
    updates: List<SuggestionUpdate>,
    activeThreads: List<CommentThread>
  ): List<SuggestionUpdate> {
    if (updates.isEmpty()) return emptyList()

    // Converts anchors with a non-blank file path into distinct code locations, keeping only positive lines.
    fun anchorsToLocations(anchors: List<CommentAnchor>): List<ChangeReviewData.CodeLocation> =
      anchors.mapNotNull { anchor ->
        val rawPath = anchor.filePath?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
        val normalizedPath = resolveSuggestionLocationPath(rawPath)
        ChangeReviewData.CodeLocation(
          filePath = normalizedPath,
          startLine = anchor.lineRange?.first?.takeIf { it > 0 },
          endLine = anchor.lineRange?.last?.takeIf { it > 0 }
        )
      }.distinct()

    val allThreadAnchorLocations = anchorsToLocations(activeThreads.flatMap { it.anchors })
    val fallbackAnchorLocations =
      allThreadAnchorLocations.takeIf { locations -> locations.map { it.filePath }.distinct().size == 1 }
        ?: emptyList()
    val activeThreadsById = activeThreads.associateBy { it.id }
    val remoteThreadsById = state.existingRemoteThreads.associateBy { it.id }
    val existingSuggestionsById =
      state.changeReviewData.value?.summary?.suggestions?.associateBy { it.id }.orEmpty()

    return updates.map { update ->
      val normalizedExplicitLocations =
        update.locations.mapNotNull { loc ->
          val rawPath = loc.filePath.trim()
          if (rawPath.isEmpty()) return@mapNotNull null
          val normalizedPath = resolveSuggestionLocationPath(rawPath)
          val rawStart = loc.startLine?.takeIf { it > 0 }
          val rawEnd = loc.endLine?.takeIf { it > 0 }
          // Drops non-positive lines, swaps reversed ends and widens a single end to one line.
          // Example: 12 and 5 become 5..12, and start 7 with no end becomes 7..7.
          val (startLine, endLine) =
            when {
              rawStart != null && rawEnd != null ->
                if (rawStart <= rawEnd) rawStart to rawEnd else rawEnd to rawStart
              rawStart != null -> rawStart to rawStart
              rawEnd != null -> rawEnd to rawEnd
              else -> null to null
            }
          ChangeReviewData.CodeLocation(
            filePath = normalizedPath,
            startLine = startLine,
            endLine = endLine
          )
        }
      val suggestionId = update.suggestionId.takeIf { it.isNotBlank() }
      // The raw id is resolved against the existing suggestion ids, falling back to the raw id
      // itself.
      val existingLocations =
        suggestionId?.let { rawId ->
          val resolvedId =
            ChangeReviewDocumentMutator.resolveSuggestionId(existingSuggestionsById.keys, rawId)
              ?: rawId
          existingSuggestionsById[resolvedId]?.locations
        }.orEmpty()
      val replyToId = update.replyToThreadId?.takeIf { it.isNotBlank() }
      val targetThread = replyToId?.let { activeThreadsById[it] }
      val targetRemoteThread = replyToId?.let { remoteThreadsById[it] }
      val effectiveLocations =
        when {
          normalizedExplicitLocations.isNotEmpty() -> normalizedExplicitLocations
          existingLocations.isNotEmpty() -> existingLocations
          targetThread != null && targetThread.anchors.isNotEmpty() ->
            anchorsToLocations(targetThread.anchors)
          targetRemoteThread != null && targetRemoteThread.filePath.isNotBlank() -> {
            val rawStart = (targetRemoteThread.startLine ?: targetRemoteThread.line)
                ?.takeIf { it > 0 }
            val rawEnd = (targetRemoteThread.line ?: targetRemoteThread.startLine)
                ?.takeIf { it > 0 }
            val (startLine, endLine) =
              when {
                rawStart != null && rawEnd != null && rawStart > rawEnd -> rawEnd to rawStart
                else -> rawStart to rawEnd
              }
            listOf(
              ChangeReviewData.CodeLocation(
                filePath = resolveSuggestionLocationPath(targetRemoteThread.filePath),
                startLine = startLine,
                endLine = endLine
              )
            )
          }
          targetRemoteThread != null && targetRemoteThread.filePath.isBlank() -> emptyList()
          else -> fallbackAnchorLocations
        }
      // A blank replyToThreadId also becomes "".
      val sanitizedReplyToThreadId = if (replyToId != null && targetRemoteThread == null) "" else replyToId.orEmpty()
      update.copy(
        locations = effectiveLocations,
        replyToThreadId = sanitizedReplyToThreadId,
      )
    }
  }

  /**
   * Strips this conversation's review URI prefix if one is present. A matching file change
   * supplies its normalized path. Otherwise the path is normalized directly, returning the cleaned
   * raw path if that fails. With a remote target, the result is mapped to its effective unmodified
   * path when one resolves.
   */
  private fun resolveSuggestionLocationPath(rawPath: String): String {
    val remoteTarget = metadata.remoteTarget
    val cleanRaw =
      ChangeReviewFileResolver.stripChangeReviewUri(rawPath, metadata.reviewConversationId)
        ?: rawPath

    ChangeReviewFileResolver.findMatchingFileChange(
      project = project,
      fileChanges = state.fileChanges.value,
      rawPath = cleanRaw,
      remoteTarget = remoteTarget
    )
      ?.let { matchingChange -> return ChangeReviewFileResolver.normalizeFileChangePath(project, matchingChange) }

    val normalized =
      ChangeReviewFileResolver.normalizeReviewPath(
        project = project,
        rawPath = cleanRaw,
        remoteTarget = remoteTarget
      )
        ?: return cleanRaw
    return remoteTarget?.let {
      ChangeReviewFileResolver.resolveEffectiveUnmodifiedPath(
        project = project,
        normalizedTargetPath = normalized,
        fileChanges = state.fileChanges.value,
        remoteTarget = it
      )
    }
      ?: normalized
  }

  /**
   * Exhaustive over the response patterns, so adding a pattern requires choosing its action here.
   */
  private fun actionFor(pattern: CommentResponsePattern): CommentAction =
    when (pattern) {
      CommentResponsePattern.RESPONSE_AND_PROPOSED_FIX -> CommentAction.ADDED_NEW_FIX
      CommentResponsePattern.RESPONSE_AND_DOC_UPDATE -> CommentAction.UPDATED_CONTENT
      CommentResponsePattern.RESPONSE_ONLY -> CommentAction.NONE
    }

  fun reset() {
    // Clears only the active comment. Drafts and threads remain in state.
    _activeComment.value = null
  }

  override fun dispose() {
    reset()
  }
}
