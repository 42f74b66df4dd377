/*
 * Defines the agent tool that adds a labeled, importance-ordered theme section to a change review.
 * The annotation holds the summary and description the model reads. The class keeps no per-call
 * state: createHandler makes a new ChangeReviewThemeToolHandler for each call, from the context's
 * project and the parsed arguments.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler

/**
 * Tool to create themes for change review based on importance. ONLY CALL THIS TOOL WHEN INSTRUCTED BY THE USER.
 */
@ToolDescription(
  summary = "Creates a new labeled section (category/theme) in the code review. ONLY call this when instructed to by the user.",
  description =
    "The order of calling this tool is important! You must call the tool to create themes " +
      "in order of same or decreasing importance! Note that each importance level can be used one or more times, or " +
      "not at all if no theme is of that importance. Importance should be reflective of how critical this theme is " +
      "to the understanding of the changes to the user. Every successful call records a user-visible theme in the " +
      "review that you cannot undo or remove; NEVER call this tool with test, dummy, or placeholder inputs to probe " +
      "its arguments or behavior.",
)
class ChangeReviewThemeTool : Tool<ChangeReviewThemeArgs> {
  override val name: String = NAME

  /**
   * The handler receives only the project from the context, plus the arguments as given.
   */
  override fun createHandler(context: ToolContext, args: ChangeReviewThemeArgs): ToolHandler =
    ChangeReviewThemeToolHandler(context.project, args)

  companion object {
    // The name override reads this constant, so both always agree.
    const val NAME = "change_review_theme"
  }
}
