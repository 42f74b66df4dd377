/*
 * Defines a read-only agent tool that searches file contents in the active change review. The
 * agent framework calls createHandler with a ToolContext and parsed ChangeReviewSearchContentArgs,
 * and the returned ChangeReviewGrepToolHandler does the search for the context's project.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import androidx.compose.runtime.internal.StabilityInferred
import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler

@StabilityInferred(parameters = 1)
@ToolDescription(
  summary =
    "Searches file contents in the active Change Review session (searching modified/added files " +
      "in the diff, plus unmodified remote repository files in remote reviews) " +
      "and returns matching lines with file paths or `changereview://` URIs " +
      "that can be passed to `read_file` or `read_file_outline`.",
  examples = [],
)
class ChangeReviewGrepTool : Tool<ChangeReviewSearchContentArgs> {
  companion object {
    /**
     * The name property below reuses this constant, so the two identifiers always stay the same.
     */
    const val NAME = "search_review_content"
  }

  override val name: String = NAME

  override val isReadOnly: Boolean = true

  /**
   * Each invocation builds a new handler bound to that call's arguments.
   */
  override fun createHandler(context: ToolContext, args: ChangeReviewSearchContentArgs): ToolHandler =
    ChangeReviewGrepToolHandler(context.project, args)
}
