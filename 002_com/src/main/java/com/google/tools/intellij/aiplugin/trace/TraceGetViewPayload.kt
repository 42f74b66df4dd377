/*
 * Gives a trace_get_view call its search icon, plus the texts shown while it runs and after it
 * finishes. The arguments are kept exactly as passed.
 */
package com.google.tools.intellij.aiplugin.trace

import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.datamodel.icons.ToolIconEnum

/** What a `trace_get_view` call shows in the conversation. */
data class TraceGetViewPayload(override val args: TraceGetViewArgs) : ToolCallPayload<TraceGetViewArgs> {
  override val icon: ToolIconEnum
    get() = ToolIconEnum.SEARCH
  override val runningDisplayText: String
    get() = "Reading the trace view"
  override val completedDisplayText: String
    get() = "Read the trace view"
}
