/*
 * Arguments of trace_get_view, decoded from the tool call. When viewerId is absent, withViewer
 * picks the viewer opened last.
 */
package com.google.tools.intellij.aiplugin.trace

import com.google.studiobot.agentsdk.tools.ToolArgument
import kotlinx.serialization.Serializable

@Serializable
data class TraceGetViewArgs(
  @ToolArgument("The trace viewer to read; the one opened last when not given.")
  val viewerId: String? = null,
)
