package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.studiobot.agentsdk.tools.ToolArgument
import kotlinx.serialization.Serializable

/** Arguments of the change_review_text tool. */
@Serializable
data class ChangeReviewTextArgs(
  @ToolArgument("The Markdown text to record in the review: the overview summary, or an explanation within the current theme.")
  val text: String,
)
