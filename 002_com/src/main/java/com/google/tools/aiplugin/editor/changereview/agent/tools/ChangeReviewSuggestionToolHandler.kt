/*
 * Records one code-review suggestion from an agent tool call. It checks the arguments, maps each
 * reported location onto a usable file path, and hands the result to the receiver registered for
 * the current conversation. The run method looks up that receiver and the review store by
 * trajectory id. Whether a remote review target exists shapes both the fix prompt fallback and
 * which path lookups are allowed. The payload starts as unrecorded and is switched to recorded
 * only after the receiver accepts the suggestion, which selects the completed display text.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import androidx.compose.runtime.internal.StabilityInferred
import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.model.Importance
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewThread
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewCoordinator
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewStoreManager
import com.intellij.openapi.project.Project

@StabilityInferred(parameters = 0)
class ChangeReviewSuggestionToolHandler(
  private val project: Project,
  private val args: ChangeReviewSuggestionArgs,
) : ToolHandler {

  /**
   * Contract for whoever collects suggestions for a conversation; run finds it among the
   * coordinator's active receivers and never creates one.
   */
  interface DataReceiver : ChangeReviewToolReceiver {
    open fun receiveSuggestion(
      summary: String,
      fixPrompt: String,
      description: String,
      importance: Importance,
      locations: List<ChangeReviewData.CodeLocation>,
    ): String?

    open fun receiveSuggestion(
      summary: String,
      fixPrompt: String,
      description: String,
      importance: Importance,
      locations: List<ChangeReviewData.CodeLocation>,
      reviewComment: String?,
      replyToThreadId: String?,
    ): String? {
      // By default the reply and review-comment details are dropped, so a receiver that overrides
      // only the five-argument overload ignores them.
      return receiveSuggestion(summary, fixPrompt, description, importance, locations)
    }

    /**
     * A null here means no reviewed-file mapping, so run falls through to its other path lookups.
     */
    open fun resolveReviewedFilePath(filePath: String): String? = null

    open fun getRemoteTarget(): RemoteReviewTarget? = null

    open fun getExistingRemoteThreads(): List<RemoteReviewThread> = emptyList()
  }

  override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
    // Marked unrecorded first, so every early error return below leaves the "not recorded"
    // completed text.
    step.updatePayload(Payload(args = args, isRecorded = false))

    // A missing receiver, or one that is not a DataReceiver, both end the call with an error.
    val dataReceiver = ChangeReviewCoordinator.getInstance(project).activeReceivers[trajectory.id] as? DataReceiver
    if (dataReceiver == null) {
      step.setResponse(Response.error("No suggestion data receiver available for current step", ToolExecutionStatus.ERROR_OCCURRED))
      return
    }

    val store = ChangeReviewStoreManager.getInstance(project).findStoreByConversationId(trajectory.id)
    val storeFileChanges = store?.getState()?.fileChanges?.value.orEmpty()
    // Store metadata takes precedence over the receiver's own target.
    val effectiveRemoteTarget = store?.getMetadata()?.remoteTarget ?: dataReceiver.getRemoteTarget()
    // For a remote review with a blank fixPrompt, the review comment is used instead, or the
    // description if that is also blank. Example: fixPrompt "", reviewComment "", description "X"
    // gives "X".
    val effectiveFixPrompt = if (effectiveRemoteTarget != null && args.fixPrompt.isBlank()) {
      args.reviewComment.ifBlank { args.description }
    } else {
      args.fixPrompt
    }

    // This check runs after the fallback, so a remote suggestion with only a review comment still
    // passes.
    if (args.summary.isBlank() || effectiveFixPrompt.isBlank() || args.description.isBlank()) {
      val msg = "Should not add a blank summary, suggestion, or description element"
      step.setResponse(Response.error(msg, ToolExecutionStatus.INVALID_ARGUMENTS))
      return
    }

    val existingRemoteThreads = store?.getState()?.existingRemoteThreads ?: dataReceiver.getExistingRemoteThreads()
    // A whitespace-only id is treated as no reply.
    val replyToThreadId = args.replyToThreadId.trim().takeIf(String::isNotEmpty)
    // An id that matches no known thread aborts the whole tool call; the return inside run leaves
    // the enclosing run method, not just the lambda.
    val replyThread = replyToThreadId?.let { threadId ->
      existingRemoteThreads.find { it.id == threadId }
      ?: run {
        step.setResponse(
          Response.error(
            "Unknown replyToThreadId '$threadId'. Use a valid thread ID from Existing Remote Review Comments.",
            ToolExecutionStatus.INVALID_ARGUMENTS,
          ),
        )
        return
      }
    }
    // Local project search is allowed when there is no remote target, or when the target permits
    // fallback or names a workspace root.
    val allowLocalProjectLookup = effectiveRemoteTarget == null ||
                                  effectiveRemoteTarget.fallbackToLocalSearch ||
                                  effectiveRemoteTarget.workspaceRootPath != null
    // Matching against the store's recorded file changes is allowed only in remote, review-comment
    // or reply cases.
    val allowDeletedFileLocations = effectiveRemoteTarget != null ||
                                    args.reviewComment.isNotBlank() ||
                                    replyToThreadId != null

    // Returns null when the path cannot be mapped; otherwise returns a copy with a resolved path
    // and an ordered line range.
    suspend fun resolveSingleLocation(loc: ChangeReviewData.CodeLocation): ChangeReviewData.CodeLocation? {
      // Paths that cannot be mapped for this conversation are rejected.
      ChangeReviewFileResolver.stripChangeReviewUri(loc.filePath, trajectory.id) ?: return null

      val resolvedReviewedFilePath = dataReceiver.resolveReviewedFilePath(loc.filePath)
      // Lookups are tried in order and the first non-null path wins; if all fail the location is
      // skipped.
      val resolvedFilePath = resolvedReviewedFilePath
        ?: (if (allowLocalProjectLookup) findProjectVirtualFile(project, loc.filePath)?.path else null)
        ?: sanitizeAndFindFile(project, loc.filePath, trajectory.id, allowLocalProjectLookup)?.changeReviewLocalPath()
        ?: (
          if (allowDeletedFileLocations) {
            ChangeReviewFileResolver.findMatchingFileChange(
              project,
              storeFileChanges,
              loc.filePath,
              remoteTarget = effectiveRemoteTarget,
              expectedConversationId = trajectory.id,
            )?.let { match -> ChangeReviewFileResolver.normalizeFileChangePath(project, match) }
          } else {
            null
          }
          )
        ?: return null
      // Non-positive lines count as absent. Start 10 and end 4 become 4..10; only end 7 becomes
      // 7..7; neither gives null..null.
      val rawStart = loc.startLine.takeIf { s -> s != null && s > 0 }
      val rawEnd = loc.endLine.takeIf { e -> e != null && e > 0 }
      val (startLine, endLine) = when {
        rawStart != null && rawEnd != null -> { if (rawStart <= rawEnd) rawStart to rawEnd else rawEnd to rawStart }
        rawStart == null -> rawEnd to rawEnd
        else -> rawStart to rawStart
      }
      return loc.copy(filePath = resolvedFilePath, startLine = startLine, endLine = endLine)
    }

    val resolvedLocations = buildList {
      args.locations.forEach { loc ->
        resolveSingleLocation(loc)?.let { add(it) }
      }
      // Without any explicit location, a reply falls back to the location of the thread it answers.
      if (isEmpty() && replyThread != null && replyThread.filePath.isNotBlank()) {
        val rawStart = (replyThread.startLine ?: replyThread.line)?.takeIf { it > 0 }
        val rawEnd = (replyThread.line ?: replyThread.startLine)?.takeIf { it > 0 }
        val (startLine, endLine) = when {
          rawStart != null && rawEnd != null -> {
            if (rawStart <= rawEnd) rawStart to rawEnd else rawEnd to rawStart
          }

          else -> rawStart to rawEnd
        }
        val fallbackLoc = ChangeReviewData.CodeLocation(
          filePath = replyThread.filePath,
          startLine = startLine,
          endLine = endLine,
        )
        // Even an unresolvable thread path is kept as given, so a reply always carries a location.
        add(resolveSingleLocation(fallbackLoc) ?: fallbackLoc)
      }
    }
    // An empty locations list is accepted; only when locations were given, none resolved, and this
    // is not a reply does the call fail.
    if (resolvedLocations.isEmpty() && replyThread == null && args.locations.isNotEmpty()) {
      step.setResponse(Response.error("Could not resolve any valid code locations for this suggestion. Provide a valid file path from the change under review.", ToolExecutionStatus.INVALID_ARGUMENTS))
      return
    }

    // A non-null result is the reason the suggestion's diff could not be applied; null means it
    // was accepted.
    val applyFailureReason = dataReceiver.receiveSuggestion(
      summary = args.summary,
      fixPrompt = effectiveFixPrompt,
      description = args.description,
      importance = args.importance,
      locations = resolvedLocations,
      reviewComment = args.reviewComment.takeIf { it.isNotBlank() },
      replyToThreadId = replyToThreadId,
    )
    if (applyFailureReason != null) {
      step.setResponse(
        Response.error(
          "The provided diff does not apply: $applyFailureReason. " +
          "Please regenerate the suggestion with a valid diff that applies cleanly, including proper file headers and line numbers/counts.",
          ToolExecutionStatus.ERROR_OCCURRED
        )
      )
      return
    }

    // Reached only after the receiver accepted the suggestion.
    step.updatePayload(Payload(args = args, isRecorded = true))
    step.setResponse(Response.success("The suggestion has been received and connected to code review."))
  }

  @StabilityInferred(parameters = 0)
  data class Payload(
    override val args: ChangeReviewSuggestionArgs,
    val isRecorded: Boolean,
  ) : ToolCallPayload<ChangeReviewSuggestionArgs> {
    override val runningDisplayText: String
      get() = ChangeReviewBundle.message("structured.suggestion.tool.running.display.text")

    /**
     * Reads isRecorded, so the text reflects whether run reached its success path.
     */
    override val completedDisplayText: String
      get() = if (isRecorded) {
        ChangeReviewBundle.message("structured.suggestion.tool.completed.display.text")
      } else {
        ChangeReviewBundle.message("structured.suggestion.tool.not.recorded.display.text")
      }
  }
}
