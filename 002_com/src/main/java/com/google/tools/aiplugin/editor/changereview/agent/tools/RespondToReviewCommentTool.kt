/*
 * Checks and records an agent's replies to review comment threads. The tool's handler looks up the
 * receiver registered for the current trajectory and runs the validator with that receiver's
 * expected thread ids, known suggestion ids and remote thread ids. It then passes responses,
 * section updates and suggestion updates to the receiver only if the validator returns null. Every
 * failure is reported back to the agent as an error response, and nothing is written.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.tools.aiplugin.editor.changereview.agent.CommentResponsePattern
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewDocumentMutator
import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewCoordinator

/**
 * Returns the first failing rule's message, or null when the arguments pass. Checks run from
 * structure to coverage, then patterns, content and id lookups. An empty expectedThreadIds skips
 * the coverage check, and a null known set skips its own lookup.
 */
fun validateRespondToReviewCommentArgs(
    args: RespondToReviewCommentArgs,
    isUncommitted: Boolean,
    expectedThreadIds: Set<String> = emptySet(),
    knownSuggestionIds: Set<String>? = null,
    knownRemoteThreadIds: Set<String>? = null
): String? {
  if (args.responses.isEmpty()) return "responses list cannot be empty."
  if (args.responses.any { it.threadId.isBlank() }) return "ThreadResponse threadId cannot be blank."
  if (args.responses.any { it.replyCommentText.isBlank() }) return "ThreadResponse replyCommentText cannot be blank."

  // Catch duplicate responses before enforcing exact coverage. Otherwise
  // `responses: [A, A]` can look valid when B is missing.
  val duplicateThreadIds = args.responses
      .map { it.threadId }
      .groupingBy { it }
      .eachCount()
      .filterValues { it > 1 }
      .keys
  // For responses [B, A, B] this reports "Duplicate responses for threadId(s): B.", with the ids
  // sorted.
  if (duplicateThreadIds.isNotEmpty()) {
    return "Duplicate responses for threadId(s): ${duplicateThreadIds.sorted().joinToString(", ")}."
  }

  // Require exactly one response for every expected thread.
  if (expectedThreadIds.isNotEmpty()) {
    val providedThreadIds = args.responses.map { it.threadId }.toSet()
    // With expected {t1, t2} and provided {t1, t3}, the unknown t3 is reported first, and the
    // missing t2 is only reported once t3 is gone.
    val unknownThreadIds = providedThreadIds - expectedThreadIds
    if (unknownThreadIds.isNotEmpty()) {
      return "Unknown or hallucinated threadId(s): ${unknownThreadIds.sorted().joinToString(", ")}."
    }
    val missingThreadIds = expectedThreadIds - providedThreadIds
    if (missingThreadIds.isNotEmpty()) {
      return "Missing response for required threadId(s): ${missingThreadIds.sorted().joinToString(", ")}."
    }
  }

  // Patterns are combined across all responses, so a single doc-update response permits
  // sectionUpdates for the whole call.
  val hasDocUpdate = args.responses.any { it.responsePattern == CommentResponsePattern.RESPONSE_AND_DOC_UPDATE }
  val hasProposedFix = args.responses.any { it.responsePattern == CommentResponsePattern.RESPONSE_AND_PROPOSED_FIX }

  // On committed changes, any suggestionUpdates are rejected, whichever pattern was chosen.
  if (!isUncommitted && (hasProposedFix || args.suggestionUpdates.isNotEmpty())) {
    return "Proposing code fixes or selecting RESPONSE_AND_PROPOSED_FIX is strictly forbidden for already-committed changes."
  }
  if (hasDocUpdate && args.sectionUpdates.isEmpty()) {
    return "RESPONSE_AND_DOC_UPDATE pattern requires at least one non-empty SectionUpdate in sectionUpdates."
  }
  if (hasProposedFix && args.suggestionUpdates.isEmpty()) {
    return "RESPONSE_AND_PROPOSED_FIX pattern requires at least one SuggestionUpdate in suggestionUpdates."
  }
  if (!hasDocUpdate && !hasProposedFix && (args.sectionUpdates.isNotEmpty() || args.suggestionUpdates.isNotEmpty())) {
    // RESPONSE_ONLY
    return "RESPONSE_ONLY pattern cannot include sectionUpdates or suggestionUpdates."
  }
  // Only a call that has a doc-update response and no proposed-fix response reaches this branch
  // with suggestions, because the RESPONSE_ONLY case already returned. A call that mixes both
  // patterns may carry both lists.
  if (!hasProposedFix && args.suggestionUpdates.isNotEmpty()) {
    return "RESPONSE_AND_DOC_UPDATE pattern cannot include suggestionUpdates."
  }

  if (args.sectionUpdates.any { it.targetId.isBlank() || it.updatedContent.isBlank() }) {
    return "SectionUpdate targetId and updatedContent cannot be blank."
  }
  // A suggestion needs a summary and a description, plus either a fixPrompt or a reviewComment.
  if (args.suggestionUpdates.any {
        it.summary.isBlank() ||
            it.description.isBlank() ||
            (it.fixPrompt.isBlank() && it.reviewComment.isBlank())
      }) {
    return "SuggestionUpdate summary, description, and at least one of fixPrompt or reviewComment cannot be blank."
  }

  // A blank suggestionId means a new card, so only non-blank ids must resolve through
  // resolveSuggestionId. distinct() lists a repeated id once.
  if (knownSuggestionIds != null) {
    val unknownSuggestionIds = args.suggestionUpdates
        .map { it.suggestionId }
        .filter { suggestionId ->
          suggestionId.isNotBlank() &&
              ChangeReviewDocumentMutator.resolveSuggestionId(knownSuggestionIds, suggestionId) == null
        }
        .distinct()
    if (unknownSuggestionIds.isNotEmpty()) {
      return "Unknown suggestionId(s): ${unknownSuggestionIds.sorted().joinToString(", ")}. " +
        "Set suggestionId to an existing recommended_fix id to update that card, or leave it blank to create a new card."
    }

    // On uncommitted changes, a section update whose targetId resolves to a suggestion id is
    // rejected, so those cards change only through suggestionUpdates.
    if (isUncommitted) {
      val recommendedFixTargetIds = args.sectionUpdates
          .map { it.targetId }
          .filter { targetId ->
            ChangeReviewDocumentMutator.resolveSuggestionId(knownSuggestionIds, targetId) != null
          }
          .distinct()
      if (recommendedFixTargetIds.isNotEmpty()) {
        return "sectionUpdates cannot target Recommended Fix cards on uncommitted changes: " +
          "${recommendedFixTargetIds.sorted().joinToString(", ")}. Select RESPONSE_AND_PROPOSED_FIX and provide " +
          "a suggestionUpdates entry with suggestionId set to the recommended_fix id and a complete summary, " +
          "description, and fixPrompt."
      }
    }
  }

  if (knownRemoteThreadIds != null) {
    // replyToThreadId is trimmed, and blank values are allowed. Non-empty values must match the
    // known set exactly, without the resolver used for suggestion ids.
    val unknownRemoteThreadIds = args.suggestionUpdates
        .map { it.replyToThreadId.trim() }
        .filter { it.isNotEmpty() && it !in knownRemoteThreadIds }
        .distinct()
    if (unknownRemoteThreadIds.isNotEmpty()) {
      return "Unknown replyToThreadId(s): ${unknownRemoteThreadIds.sorted().joinToString(", ")}. " +
        "Use a valid thread ID from Existing Review Comments or leave replyToThreadId blank."
    }
  }

  return null
}

/**
 * The agent tool that answers the user's review comment threads and, where the answer calls for it,
 * updates review sections or fix suggestions.
 */
@ToolDescription(
  summary = "Records the replies to the user's review comment threads, with optional review document and recommended fix updates. ONLY call this when instructed to during a turn.",
  description = "Include exactly one response for every comment thread. Every successful call immediately writes user-visible replies and updates to the review; NEVER call this tool with test, dummy, or placeholder inputs to probe its arguments or behavior.",
)
/**
 * isReadOnly is false because a successful call hands replies and updates to the receiver.
 */
class RespondToReviewCommentTool : Tool<RespondToReviewCommentArgs> {
  override val name: String = NAME

  override val isReadOnly: Boolean = false

  /**
   * The payload is set before any check, so the step has display text even when the call fails. A
   * missing receiver, or one of another type, gives ERROR_OCCURRED. A validation message gives
   * INVALID_ARGUMENTS.
   */
  override fun createHandler(context: ToolContext, args: RespondToReviewCommentArgs): ToolHandler =
    ToolHandler { step, trajectory ->
      step.updatePayload(Payload(args))
      // The receiver registered for this conversation's comment turn decides what is expected.
      val receiver =
        ChangeReviewCoordinator.getInstance(context.project).activeReceivers[trajectory.id] as? CommentResponseDataReceiver
      if (receiver == null) {
        step.setResponse(Response.error("No comment response receiver available for current step", ToolExecutionStatus.ERROR_OCCURRED))
        return@ToolHandler
      }
      val error =
        validateRespondToReviewCommentArgs(
          args,
          receiver.isUncommitted,
          receiver.expectedThreadIds,
          receiver.knownSuggestionIds,
          receiver.knownRemoteThreadIds,
        )
      if (error != null) {
        step.setResponse(Response.error(error, ToolExecutionStatus.INVALID_ARGUMENTS))
        return@ToolHandler
      }
      // Reached only after validation returns null, so the receiver gets argument lists that
      // passed every check for its own expectations.
      receiver.receiveResponse(args.responses, args.sectionUpdates, args.suggestionUpdates)
      step.setResponse(Response.success("The responses have been recorded in the review."))
    }

  /**
   * Carries the call's arguments and supplies the running and completed display texts from the
   * message bundle.
   */
  private class Payload(override val args: RespondToReviewCommentArgs) : ToolCallPayload<RespondToReviewCommentArgs> {
    override val runningDisplayText: String
      get() = ChangeReviewBundle.message("respond.to.review.comment.tool.running.display.text")

    override val completedDisplayText: String
      get() = ChangeReviewBundle.message("respond.to.review.comment.tool.completed.display.text")
  }

  companion object {
    /**
     * Used as the tool's name.
     */
    const val NAME = "respond_to_review_comment"
  }
}
