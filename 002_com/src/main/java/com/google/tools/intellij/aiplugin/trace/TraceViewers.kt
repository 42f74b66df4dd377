/*
 * Shared entry point of the trace tools. It finds the target viewer in the project's
 * TraceViewerManager, runs the tool's block on it, and turns the viewer's refusals into error
 * responses.
 */
package com.google.tools.intellij.aiplugin.trace

import com.android.tools.sherlock.common.perfetto.control.TraceViewerController
import com.android.tools.sherlock.common.perfetto.control.TraceViewerException
import com.android.tools.sherlock.common.perfetto.control.TraceViewerManager
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.intellij.openapi.project.Project

/**
 * Runs [block] on the trace viewer [viewerId] (the one opened last when null) and gives its
 * response; the viewer's refusals become error responses.
 */
internal suspend fun Project.withViewer(
  viewerId: String?,
  block: suspend TraceViewerController.() -> Response,
): Response {
  val viewers = TraceViewerManager.getInstance(this).viewers
  // A null or blank id takes the last viewer in the list, or fails when none is open. A named id
  // must match exactly, otherwise the error lists the open ids (or says "none").
  val viewer =
    if (viewerId.isNullOrBlank()) viewers.lastOrNull() ?: return Response.error("No trace is open in the trace viewer.")
    else viewers.firstOrNull { it.id == viewerId }
      ?: return Response.error(
        "No trace viewer $viewerId. Open viewers: ${viewers.joinToString { it.id }.ifEmpty { "none" }}.",
        ToolExecutionStatus.INVALID_ARGUMENTS,
      )
  // Only TraceViewerException is caught and reported as an argument error. Any other exception
  // propagates to the caller.
  return try {
    viewer.block()
  } catch (e: TraceViewerException) {
    Response.error(e.message, ToolExecutionStatus.INVALID_ARGUMENTS)
  }
}
