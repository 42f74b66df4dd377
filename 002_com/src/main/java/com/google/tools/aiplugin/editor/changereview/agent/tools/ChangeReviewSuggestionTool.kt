/*
 * Registers the fix-suggestion tool: a parameterless class named change_review_suggestion that
 * turns each decoded ChangeReviewSuggestionArgs into a ChangeReviewSuggestionToolHandler bound to
 * the calling context's project.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler

@ToolDescription(
  summary="Records AI-generated prompt instructions for fixing/modifying the code. ONLY call this when instructed to during a turn. Only call this if and only if it is a suggestion for a fix; do not call this for a non-fix.",
  description="Call this tool to record fix suggestions in order of same or decreasing importance (MAJOR, MODERATE, MINOR, TRIVIAL). Every successful call immediately appends a permanent, user-visible fix card to the review (cannot be undone or removed); NEVER call this tool with test, dummy, or placeholder inputs to probe its arguments or behavior."
)
/**
 * The type parameter ties this tool to ChangeReviewSuggestionArgs, the type that createHandler
 * receives.
 */
class ChangeReviewSuggestionTool(): Tool<ChangeReviewSuggestionArgs> {
  companion object {
    /**
     * Compile-time constant, readable as ChangeReviewSuggestionTool.NAME without an instance; the
     * name property returns it.
     */
    const val NAME = "change_review_suggestion"
  }
  override val name: String = NAME
  /**
   * Builds a new handler on every call, passing only the project from the context along with args.
   */
  override fun createHandler(context: ToolContext, args: ChangeReviewSuggestionArgs): ToolHandler = ChangeReviewSuggestionToolHandler(context.project, args)
}
