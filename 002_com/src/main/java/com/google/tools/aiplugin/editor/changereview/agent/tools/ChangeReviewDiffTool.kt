/*
 * Declares the agent tool that lets the review agent list diff chunks or insert chosen ones into
 * the review. It holds no logic of its own: each call's arguments and the project from the tool
 * context go to ChangeReviewDiffToolHandler.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler

/**
 * The agent-facing tool for listing and selecting diff chunks to display in a change review.
 */
@ToolDescription(
  summary = "Lists and selects code changes to include in the review",
  description =
    "ONLY call this when instructed to during a turn. Passing `chunkIds` immediately inserts " +
      "user-visible diff chunks into the current review theme (cannot be undone); NEVER pass test, " +
      "dummy, or placeholder `chunkIds` to probe this tool's behavior."
)
class ChangeReviewDiffTool : Tool<ChangeReviewDiffArgs> {
  override val name: String = NAME
  /**
   * Not read-only because passing chunk IDs inserts chunks into the review.
   */
  override val isReadOnly: Boolean = false

  override fun createHandler(context: ToolContext, args: ChangeReviewDiffArgs): ToolHandler =
    ChangeReviewDiffToolHandler(context.project, args)

  companion object {
    // The tool's name is exposed as name.
    const val NAME = "change_review_diff"
  }
}
