/*
 * Arguments of trace_set_view. Every field has a default, so a call may set the window, the
 * snapshot, both or neither. Both window ends default to 0, and both at 0 means the window is left
 * as it is.
 */
package com.google.tools.intellij.aiplugin.trace

import com.google.studiobot.agentsdk.tools.ToolArgument
import kotlinx.serialization.Serializable

@Serializable
data class TraceSetViewArgs(
  @ToolArgument("The trace viewer to change; the one opened last when not given.")
  val viewerId: String? = null,
  @ToolArgument("Start (ns) of the time window to show; with visibleEndNs. 0 keeps the window.")
  val visibleStartNs: Long = 0,
  @ToolArgument("End (ns) of the time window to show.")
  val visibleEndNs: Long = 0,
  @ToolArgument("The Vulkan memory snapshot to select.")
  val selectVulkanMemorySnapshot: TraceMemorySnapshotArg? = null,
)
