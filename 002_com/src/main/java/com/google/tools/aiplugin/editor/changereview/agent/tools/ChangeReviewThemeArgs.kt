package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.tools.aiplugin.editor.changereview.model.Importance
import com.google.studiobot.agentsdk.tools.ToolArgument
import kotlinx.serialization.Serializable

/** Arguments of the change_review_theme tool. */
@Serializable
data class ChangeReviewThemeArgs(
  @ToolArgument("A short title of the theme.")
  val title: String,
  @ToolArgument("How important the theme is for understanding the changes: TRIVIAL, MINOR, MODERATE or MAJOR.")
  val importance: Importance = Importance.MODERATE,
  @ToolArgument("The IDs of the diff chunks that belong to this theme.")
  val chunkIds: List<Int> = emptyList(),
)
