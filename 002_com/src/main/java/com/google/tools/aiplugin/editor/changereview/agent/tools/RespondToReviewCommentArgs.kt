/*
 * Serializable arguments for replying to review comment threads, optionally with document section
 * updates and proposed comment or fix updates.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.studiobot.agentsdk.tools.ToolArgument
import kotlinx.serialization.Serializable

/**
 * Every list defaults to empty, so an omitted field deserializes as an empty list; the
 * descriptions tie sectionUpdates and suggestionUpdates to particular response modes.
 */
@Serializable
public data class RespondToReviewCommentArgs(
  @ToolArgument(description = "List of responses for each comment thread. Include an entry for every thread ID.")
  val responses: List<ThreadResponse> = emptyList(),
  @ToolArgument(
    description =
      "Optional list of section updates targeting specific document block IDs (required for RESPONSE_AND_DOC_UPDATE)."
  )
  val sectionUpdates: List<SectionUpdate> = emptyList(),
  @ToolArgument(
    description =
      "Optional list of proposed review comment / fix card updates targeting existing suggestion IDs or creating new" +
        " proposed comments / fix cards (required for RESPONSE_AND_PROPOSED_FIX)."
  )
  val suggestionUpdates: List<SuggestionUpdate> = emptyList(),
)
