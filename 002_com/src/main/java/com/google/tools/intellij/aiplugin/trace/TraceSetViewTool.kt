/*
 * Declares trace_set_view, with examples of both kinds of change. Unlike the other trace tools it
 * does not set isReadOnly, because it assigns the viewer's window and selection. createHandler
 * builds a TraceSetViewToolHandler for each call.
 */
package com.google.tools.intellij.aiplugin.trace

import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler

@ToolDescription(
  summary = "Changes what the trace viewer shows: the visible time window and the selected Vulkan memory snapshot.",
  examples = [
    "trace_set_view(visibleStartNs = 1000, visibleEndNs = 5000)",
    "trace_set_view(selectVulkanMemorySnapshot = {startNs = 2000})",
  ],
)
class TraceSetViewTool : Tool<TraceSetViewArgs> {
  override val name: String = "trace_set_view"

  override fun createHandler(context: ToolContext, args: TraceSetViewArgs): ToolHandler = TraceSetViewToolHandler(args, context)
}
