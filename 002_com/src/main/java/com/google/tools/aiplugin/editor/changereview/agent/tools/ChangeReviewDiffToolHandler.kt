/*
 * Runs one call of the diff tool against the review session tied to the calling trajectory. The
 * coordinator's receiver for that trajectory supplies the chunk coverage and takes each selected
 * chunk. The payload is set before the action runs, and the resulting text is returned as the step
 * response.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.android.tools.diff.DiffChunk
import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.model.Importance
import com.google.tools.aiplugin.editor.changereview.model.StructuredDiffCoverage
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewCoordinator
import com.intellij.openapi.project.Project

class ChangeReviewDiffToolHandler(
  private val project: Project,
  private val args: ChangeReviewDiffArgs,
) : ToolHandler {
  override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
    val coordinator = ChangeReviewCoordinator.getInstance(project)
    // Receivers are looked up by trajectory id. A missing receiver, or one that is not a
    // DataReceiver, ends the call with an error and no payload.
    val dataReceiver = coordinator.activeReceivers[trajectory.id] as? DataReceiver
    if (dataReceiver == null) {
      step.response = Response.error("Not at a step where a Diff can be marked", ToolExecutionStatus.ERROR_OCCURRED)
      return
    }

    step.updatePayload(Payload(args))
    val diffCoverage = dataReceiver.diffCoverage

    // When list is set, any chunkIds are ignored.
    val response = when {
      args.list -> diffCoverage.listChunks()
      args.chunkIds.isNotEmpty() -> {
        // Duplicates are dropped so each chunk is received and marked once; for example, [3, 3, 5]
        // becomes [3, 5].
        val requestedIds = args.chunkIds.distinct()
        val usages = diffCoverage.getChunkUsages(requestedIds)
        // usages is read by the same index as requestedIds. If it is null, nothing is inserted and
        // the message echoes the ids as passed, duplicates included.
        if (usages != null) {
          requestedIds.forEachIndexed { i, chunkId ->
            dataReceiver.receiveCode(chunkId, usages[i].filePath, usages[i].chunk, args.importance)
            diffCoverage.markUsed(chunkId)
          }
          "Success: Chunk ID(s) were inserted into the data structure."
        } else {
          "Error: Chunk ID(s) [${args.chunkIds.joinToString()}] contain invalid ID(s)."
        }
      }
      else -> {
        "Invalid action specified."
      }
    }
    // Every branch, including the error texts, is sent through Response.success; only the text
    // differs.
    step.response = Response.success(response)
  }

  interface DataReceiver : ChangeReviewToolReceiver {
    fun receiveCode(chunkId: Int, resolvedPath: String, chunk: DiffChunk, importance: Importance)
    val diffCoverage: StructuredDiffCoverage
  }

  private class Payload(override val args: ChangeReviewDiffArgs) : ToolCallPayload<ChangeReviewDiffArgs> {
    override val runningDisplayText: String
      get() = ChangeReviewBundle.message("structured.diff.tool.running.display.text")
    override val completedDisplayText: String
      get() = ChangeReviewBundle.message("structured.diff.tool.completed.display.text")
  }
}
