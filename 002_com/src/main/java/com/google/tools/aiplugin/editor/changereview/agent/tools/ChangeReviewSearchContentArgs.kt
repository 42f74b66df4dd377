package com.google.tools.aiplugin.editor.changereview.agent.tools

import androidx.compose.runtime.internal.StabilityInferred
import com.google.studiobot.agentsdk.tools.ToolArgument
import kotlinx.serialization.Serializable

/** Arguments for searching content in the active Change Review session. */
@Serializable
@StabilityInferred(parameters = 1)
data class ChangeReviewSearchContentArgs(
  @ToolArgument(description = "Regular expression or substring pattern to search for in the change under review.")
  val pattern: String,
  @ToolArgument(description = "Optional directory prefix to restrict the search to.")
  val directory: String = "",
  @ToolArgument(description = "Optional file glob filter (e.g. '*.kt').")
  val fileFilter: String = "",
  @ToolArgument(description = "Maximum number of matching lines to return (default 100).")
  val maxResults: Int = 100,
)
