package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.tools.aiplugin.editor.changereview.agent.CommentResponsePattern
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewDocumentMutator

/**
 * Returns the first failing rule's message, or null when the args are valid. Checks run in a fixed
 * order, so earlier rules mask later ones.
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
  if (duplicateThreadIds.isNotEmpty()) {
    // Sorted so the message is stable regardless of response order.
    return "Duplicate responses for threadId(s): ${duplicateThreadIds.sorted().joinToString(", ")}."
  }

  // Require exactly one response for every expected thread.
  if (expectedThreadIds.isNotEmpty()) {
    val providedThreadIds = args.responses.map { it.threadId }.toSet()
    // Unknown ids are reported before missing ones, so a wrong id surfaces first.
    val unknownThreadIds = providedThreadIds - expectedThreadIds
    if (unknownThreadIds.isNotEmpty()) {
      return "Unknown or hallucinated threadId(s): ${unknownThreadIds.sorted().joinToString(", ")}."
    }
    val missingThreadIds = expectedThreadIds - providedThreadIds
    if (missingThreadIds.isNotEmpty()) {
      return "Missing response for required threadId(s): ${missingThreadIds.sorted().joinToString(", ")}."
    }
  }

  // Patterns may mix across responses. One doc update plus one proposed fix requires both
  // sectionUpdates and suggestionUpdates to be non-empty.
  val hasDocUpdate = args.responses.any { it.responsePattern == CommentResponsePattern.RESPONSE_AND_DOC_UPDATE }
  val hasProposedFix = args.responses.any { it.responsePattern == CommentResponsePattern.RESPONSE_AND_PROPOSED_FIX }

  // Committed changes reject suggestionUpdates even when no response selects the proposed-fix
  // pattern.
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
  // Reached here only when some response is RESPONSE_AND_DOC_UPDATE and none proposes a fix, since
  // the neither-pattern case returned above.
  if (!hasProposedFix && args.suggestionUpdates.isNotEmpty()) {
    return "RESPONSE_AND_DOC_UPDATE pattern cannot include suggestionUpdates."
  }

  if (args.sectionUpdates.any { it.targetId.isBlank() || it.updatedContent.isBlank() }) {
    return "SectionUpdate targetId and updatedContent cannot be blank."
  }
  // Either fixPrompt or reviewComment alone is enough.
  if (args.suggestionUpdates.any {
        it.summary.isBlank() ||
            it.description.isBlank() ||
            (it.fixPrompt.isBlank() && it.reviewComment.isBlank())
      }) {
    return "SuggestionUpdate summary, description, and at least one of fixPrompt or reviewComment cannot be blank."
  }

  if (knownSuggestionIds != null) {
    // A blank suggestionId means a new card, so it is never checked against known ids.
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

    // On committed changes, sectionUpdates may still target Recommended Fix cards, because
    // suggestionUpdates are rejected there.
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
    // Trimmed first, so a whitespace-only replyToThreadId counts as blank and is skipped.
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
