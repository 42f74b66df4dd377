/*
 * Declares trace_get_view to the agent. The annotation supplies its summary and example, and
 * isReadOnly marks it as leaving the viewer unchanged. Each call gets a TraceGetViewToolHandler
 * built from the decoded arguments and the context.
 */
package com.google.tools.intellij.aiplugin.trace

import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler

@ToolDescription(
  summary = "Tells what the trace viewer shows: the trace's time range, the visible window and the selection.",
  examples = ["trace_get_view()"],
)
class TraceGetViewTool : Tool<TraceGetViewArgs> {
  override val name: String = "trace_get_view"

  override val isReadOnly: Boolean = true

  override fun createHandler(context: ToolContext, args: TraceGetViewArgs): ToolHandler = TraceGetViewToolHandler(args, context)
}
