/*
 * Declares trace_query to the agent, with a description and an example query over the slice table.
 * isReadOnly marks it as not changing the viewer, and createHandler hands each call's arguments
 * and context to a TraceQueryToolHandler.
 */
package com.google.tools.intellij.aiplugin.trace

import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler

@ToolDescription(
  summary = "Runs an SQL query on the trace open in the trace viewer.",
  description = "Queries the trace processor's tables of the open trace (e.g. `slice` with `ts`, `dur`, `name`) and returns the rows.",
  examples = ["trace_query(query = \"SELECT name, dur FROM slice ORDER BY dur DESC LIMIT 5\")"],
)
class TraceQueryTool : Tool<TraceQueryArgs> {
  override val name: String = "trace_query"

  override val isReadOnly: Boolean = true

  override fun createHandler(context: ToolContext, args: TraceQueryArgs): ToolHandler = TraceQueryToolHandler(args, context)
}
