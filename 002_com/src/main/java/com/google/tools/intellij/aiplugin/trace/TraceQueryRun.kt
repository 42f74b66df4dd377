/*
 * Runs the model's SQL on the viewer's trace and formats the result as pipe-separated text: a
 * header of column names, one line per row, then a row count.
 */
package com.google.tools.intellij.aiplugin.trace

import com.android.tools.sherlock.common.perfetto.control.TraceViewerController
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs the query of [args] on this viewer's trace; the rows come back as a table, one line each. */
@Suppress("UNUSED_PARAMETER")
internal suspend fun TraceViewerController.traceQueryRun(
  context: ToolContext,
  trajectory: Trajectory,
  step: MutableToolCallStep,
  args: TraceQueryArgs,
): Response {
  // A blank query is refused as an argument error before the trace is touched.
  if (args.query.isBlank()) return Response.error("The query is empty.", ToolExecutionStatus.INVALID_ARGUMENTS)
  val result = withContext(Dispatchers.IO) { query(args.query) }
  // No columns means the statement produced no result set. A query that matched zero rows still
  // prints its header and "(0 rows)".
  if (result.columns.isEmpty()) return Response.success("The query returned no result set.")
  return Response.success(
    buildString {
      appendLine(result.columns.joinToString(" | "))
      // Null cells print as NULL, which keeps them distinct from empty strings.
      for (row in result.rows) appendLine(row.joinToString(" | ") { it?.toString() ?: "NULL" })
      // The row count is pluralised, e.g. "(1 row)" and "(3 rows)".
      append("(${result.rows.size} row${if (result.rows.size == 1) "" else "s"})")
    }
  )
}
