package com.google.studiobot.agentsdk.tools

import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory

/** Runs one call of a tool: fills [MutableToolCallStep]'s payload and sets its response. */
fun interface ToolHandler {
  suspend fun run(step: MutableToolCallStep, trajectory: Trajectory)
}
