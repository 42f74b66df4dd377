/*
 * Applies trace_set_view. The snapshot argument is converted and the requested window is validated
 * before anything is assigned to the controller. The result is one sentence that lists what
 * changed, or says the view is unchanged.
 */
package com.google.tools.intellij.aiplugin.trace

import com.android.tools.sherlock.common.perfetto.control.TraceViewerController
import com.android.tools.sherlock.common.perfetto.control.TraceViewerException
import com.android.tools.sherlock.common.system.perfetto.TimeSpan
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.datamodel.tools.Response

/**
 * Changes this viewer's view as [args] say: the visible window, when both ends are set, and the
 * selected memory snapshot. Arguments the viewer refuses change nothing.
 */
@Suppress("UNUSED_PARAMETER")
internal fun TraceViewerController.traceSetViewRun(
  args: TraceSetViewArgs,
  step: MutableToolCallStep,
  context: ToolContext,
): Response {
  val snapshot = args.selectVulkanMemorySnapshot?.toMemorySnapshotSelection()
  val window =
    if (args.visibleStartNs == 0L && args.visibleEndNs == 0L) null
    else {
      // This check runs before any assignment, so a bad window also keeps the snapshot from being
      // set. withViewer turns a TraceViewerException thrown in its block into an argument error.
      // E.g. start 5000 with end 1000 fails, start -1 fails, and start 1000 with end 1000 passes
      // as an empty window.
      if (args.visibleStartNs < 0 || args.visibleEndNs < args.visibleStartNs) {
        throw TraceViewerException(
          "The visible window (${args.visibleStartNs}, ${args.visibleEndNs}) must have 0 <= visibleStartNs <= visibleEndNs."
        )
      }
      TimeSpan(args.visibleStartNs, args.visibleEndNs)
    }
  val changes = mutableListOf<String>()
  // The window is assigned before the snapshot, and each change adds its own clause to the reply.
  window?.let {
    visibleWindow = it
    changes += "visible window ${it.startNs} ns to ${it.endNs} ns"
  }
  snapshot?.let {
    memorySnapshotSelection = it
    changes += "memory snapshot ${it.range.startNs} ns to ${it.range.endNs} ns selected"
  }
  // When both are set, the reply reads "Trace viewer <id>: visible window 1000 ns to 5000 ns;
  // memory snapshot 2000 ns to … ns selected."
  return Response.success(if (changes.isEmpty()) "The view is unchanged." else "Trace viewer $id: ${changes.joinToString("; ")}.")
}
