/*
 * Builds the text answer of trace_get_view from the controller's id, trace file name, trace
 * bounds, visible window and memory snapshot selection, one item per line.
 */
package com.google.tools.intellij.aiplugin.trace

import com.android.tools.sherlock.common.perfetto.control.TraceViewerController
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.datamodel.tools.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Describes this viewer's view: the trace's time range, the visible window and the selection. */
@Suppress("UNUSED_PARAMETER")
internal suspend fun TraceViewerController.traceGetViewRun(
  context: ToolContext,
  step: MutableToolCallStep,
  args: TraceGetViewArgs,
): Response {
  // Reading the bounds may block, so it runs on the IO dispatcher. A null result is reported as a
  // trace with no slices.
  val bounds = withContext(Dispatchers.IO) { traceBounds() }
  // With no window set, the trace bounds are shown as the window. When both are null, the text
  // says the whole trace.
  val window = visibleWindow ?: bounds
  val snapshot = memorySnapshotSelection
  return Response.success(
    buildString {
      appendLine("Trace viewer $id: ${traceFile.fileName}")
      appendLine("Trace: ${bounds?.let { "${it.startNs} ns to ${it.endNs} ns" } ?: "no slices"}")
      appendLine("Visible window: ${window?.let { "${it.startNs} ns to ${it.endNs} ns" } ?: "the whole trace"}")
      // The process part is added only when the selection has a upid, e.g. "2000 ns to 3000 ns in
      // process 42". With no selection the line ends in "none".
      append(
        "Selected memory snapshot: " +
          (snapshot?.let { s ->
            "${s.range.startNs} ns to ${s.range.endNs} ns" + (s.upid?.let { " in process $it" } ?: "")
          } ?: "none")
      )
    }
  )
}
