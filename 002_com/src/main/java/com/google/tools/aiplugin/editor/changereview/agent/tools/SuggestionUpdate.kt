/*
 * Holds the arguments of a tool call that creates or updates a proposed review comment or fix
 * card; each constructor parameter's ToolArgument description tells the caller what to pass.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.studiobot.agentsdk.tools.ToolArgument
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import kotlinx.serialization.Serializable

/**
 * Every property defaults to an empty string or an empty list, so a serialized call can leave out
 * any argument. The descriptions say a blank suggestionId creates a new card and a blank
 * replyToThreadId makes a top-level comment, so an empty value here has a meaning of its own.
 */
@Serializable
data class SuggestionUpdate(
  @param:ToolArgument(description = "The recommended fix / proposed review comment ID to update (e.g. 'sug_1'). Leave blank to create a new proposed comment or fix card.")
  val suggestionId: String = "",
  @param:ToolArgument(description = "Short summary title of the proposed review comment or recommended fix.")
  val summary: String = "",
  @param:ToolArgument(description = "Detailed technical explanation of the issue and recommended change.")
  val description: String = "",
  @param:ToolArgument(description = "Prompt instructions used to execute the code fix in the workspace.")
  val fixPrompt: String = "",
  @param:ToolArgument(description = "Concise, constructive peer-engineering review comment text written directly for the CL/PR author to be staged on the remote code review system (e.g., 'Please add KDoc explaining...'). NEVER write a meta-description of the tool action (do NOT write 'Added a suggested fix card...').")
  val reviewComment: String = "",
  @param:ToolArgument(description = "Optional list of code locations (filePath, startLine, endLine) where the proposed review comment or fix applies.")
  val locations: List<ChangeReviewData.CodeLocation> = emptyList(),
  @param:ToolArgument(description = "Optional ID of an existing remote review thread that this proposed comment replies to (from <existing_review_thread id=\"...\">). Leave blank for a new top-level comment.")
  val replyToThreadId: String = ""
)
