/*
 * Registers the change_review_text tool, which hands each decoded ChangeReviewTextArgs and the
 * context's project to a new ChangeReviewTextToolHandler.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler

@ToolDescription(
  summary = "Records text notes or analysis for a part of the code review. ONLY call this when instructed to during a turn.",
  description = "Every successful call immediately writes user-visible text to the Change Review UI; NEVER call this tool with test, dummy, or placeholder inputs to probe its arguments or behavior."
)
class ChangeReviewTextTool(): Tool<ChangeReviewTextArgs> {
  companion object {
    const val NAME = "change_review_text"
  }
  override val name: String = NAME

  /**
   * Overrides the Tool property as false; because the setter is private and nothing in this class
   * assigns it, callers always read false.
   */
  override var isReadOnly = false
    private set

  /**
   * Only the project is taken from the context; nothing else in it is passed to the handler.
   */
  override fun createHandler(
    context: ToolContext,
    args: ChangeReviewTextArgs
  ): ToolHandler = ChangeReviewTextToolHandler(context.project, args)
}
