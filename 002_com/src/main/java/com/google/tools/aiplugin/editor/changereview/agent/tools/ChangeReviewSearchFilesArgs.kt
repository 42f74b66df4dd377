package com.google.tools.aiplugin.editor.changereview.agent.tools

import androidx.compose.runtime.internal.StabilityInferred
import com.google.studiobot.agentsdk.tools.ToolArgument
import kotlinx.serialization.Serializable

/** Arguments for searching files by path/glob in the active Change Review session. */
@Serializable
@StabilityInferred(parameters = 1)
data class ChangeReviewSearchFilesArgs(
  @ToolArgument(description = "Substring or glob query to match against file paths in the change under review.")
  val query: String,
  @ToolArgument(description = "Optional directory prefix to restrict the search to.")
  val directory: String = "",
  @ToolArgument(description = "Maximum number of file URIs to return (default 100).")
  val maxResults: Int = 100,
)
