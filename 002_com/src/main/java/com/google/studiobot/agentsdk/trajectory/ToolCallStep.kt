package com.google.studiobot.agentsdk.trajectory

import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.datamodel.tools.Response

/** A call of an agent tool, as the conversation shows it. */
interface ToolCallStep : TrajectoryStep {
  val toolName: String
  val argsJson: String
  val payload: ToolCallPayload<*>?
  val response: Response?
  val status: StepStatus
}
