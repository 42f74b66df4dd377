package com.google.tools.intellij.aiplugin.trace

import com.google.studiobot.agentsdk.tools.ToolCallPayload

/** What a `trace_set_view` call shows in the conversation. */
data class TraceSetViewPayload(override val args: TraceSetViewArgs) : ToolCallPayload<TraceSetViewArgs> {
  override val runningDisplayText: String
    get() = "Changing the trace view"
  override val completedDisplayText: String
    get() = "Changed the trace view"
}
