package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.tools.aiplugin.editor.changereview.model.Importance
import com.google.studiobot.agentsdk.tools.ToolArgument
import kotlinx.serialization.Serializable

/** Arguments of the change_review_diff tool: list the chunks, or insert some into the current theme. */
@Serializable
data class ChangeReviewDiffArgs(
  @ToolArgument("Set to true to list all diff chunks with their IDs instead of inserting any.")
  val list: Boolean = false,
  @ToolArgument("The IDs of the diff chunks to insert into the current theme, in the order to show them.")
  val chunkIds: List<Int> = emptyList(),
  @ToolArgument("How important the inserted chunks are: TRIVIAL, MINOR, MODERATE or MAJOR.")
  val importance: Importance = Importance.MODERATE,
)
