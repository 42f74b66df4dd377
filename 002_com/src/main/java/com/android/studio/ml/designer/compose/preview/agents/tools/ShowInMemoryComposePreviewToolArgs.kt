package com.android.studio.ml.designer.compose.preview.agents.tools

import com.google.studiobot.agentsdk.tools.ToolArgument
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Arguments of the `show_in_memory_compose_preview` tool. */
@Serializable
@SerialName("ShowInMemoryComposePreviewToolArgs")
data class ShowInMemoryComposePreviewToolArgs(
  @param:ToolArgument(description = "Kotlin source with the @Preview composables to render, without a package declaration.")
  val code: String,
  @param:ToolArgument(description = "Absolute path of an existing file of the Android module the code is rendered against.")
  val contextFilePath: String,
)
