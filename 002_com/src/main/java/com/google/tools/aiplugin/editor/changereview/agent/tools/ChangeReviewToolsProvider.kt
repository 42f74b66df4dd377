/*
 * Groups the change review agent tools under one tool set, enabled by a flag.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.android.studio.ml.bot.StudioBotFlags
import com.google.studiobot.agentsdk.tools.AbstractToolsProvider
import com.google.studiobot.datamodel.tools.ToolSetId

class ChangeReviewToolsProvider : AbstractToolsProvider() {
  init {
    val id = ToolSetId.REVIEW_CHANGES
    // Passing a lambda instead of the flag's value means the flag is read each time the lambda
    // runs, not once at construction.
    register(
      id,
      arrayOf(
        ChangeReviewTextTool::class,
        ChangeReviewDiffTool::class,
        ChangeReviewThemeTool::class,
        ChangeReviewSuggestionTool::class,
        RespondToReviewCommentTool::class,
        RegisterDiffTool::class,
        ChangeReviewGrepTool::class,
        ChangeReviewFindFilesTool::class,
      ),
      { StudioBotFlags.instance.isChangeReviewAgentEnabled },
    )
  }
}
