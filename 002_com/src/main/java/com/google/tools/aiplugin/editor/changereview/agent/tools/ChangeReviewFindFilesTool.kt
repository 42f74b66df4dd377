/*
 * Defines a read-only agent tool that searches file paths in the active Change Review session. The
 * tool holds only its name and flags; each call builds a new ChangeReviewFindFilesToolHandler from
 * the context's project and the parsed arguments, and that handler does the work.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler

@ToolDescription(
  summary =
    "Searches file paths in the active Change Review session (searching modified/added files in the diff, plus unmodified remote repository files in remote reviews) and returns matching file paths or `changereview://` URIs that can be passed to `read_file` or `read_file_outline`.",
)
class ChangeReviewFindFilesTool : Tool<ChangeReviewSearchFilesArgs> {

  override val name: String = NAME

  override val isReadOnly: Boolean = true

  override fun createHandler(
    context: ToolContext,
    args: ChangeReviewSearchFilesArgs,
  ): ToolHandler {
    return ChangeReviewFindFilesToolHandler(context.project, args)
  }

  companion object {
    /**
     * The agent calls the tool by this string, not by the class name.
     */
    const val NAME = "search_review_files"
  }
}
