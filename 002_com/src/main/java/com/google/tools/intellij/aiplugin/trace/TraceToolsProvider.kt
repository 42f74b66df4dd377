package com.google.tools.intellij.aiplugin.trace

import com.google.studiobot.agentsdk.tools.AbstractToolsProvider
import com.google.studiobot.datamodel.tools.ToolSetId

/** Registers the trace viewer tools (`trace_query`, `trace_get_view`, `trace_set_view`). */
class TraceToolsProvider : AbstractToolsProvider() {
  init {
    register(ToolSetId.TRACE, TraceQueryTool::class, TraceGetViewTool::class, TraceSetViewTool::class)
  }
}
