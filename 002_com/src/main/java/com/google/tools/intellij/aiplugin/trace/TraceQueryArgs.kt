/*
 * Arguments of trace_query. The query defaults to empty, which traceQueryRun rejects as invalid.
 * viewerId picks the viewer the same way as in the other trace tools.
 */
package com.google.tools.intellij.aiplugin.trace

import com.google.studiobot.agentsdk.tools.ToolArgument
import kotlinx.serialization.Serializable

@Serializable
data class TraceQueryArgs(
  @ToolArgument("The SQL query to run on the trace's tables (e.g. `slice`, `thread`, `process`).")
  val query: String = "",
  @ToolArgument("The trace viewer to query; the one opened last when not given.")
  val viewerId: String? = null,
)
