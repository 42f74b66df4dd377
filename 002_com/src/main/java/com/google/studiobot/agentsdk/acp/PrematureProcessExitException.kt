/*
 * Reports an agent process that exited before initialization. It carries the agent id and exit
 * code and always classifies as StartupFailed.
 */
package com.google.studiobot.agentsdk.acp

import com.google.aiplugin.acp.config.AcpAgentId
import com.google.studiobot.agentsdk.acp.dialect.AcpFailure

/** Thrown when a configured ACP process exits before initialization can succeed. */
class PrematureProcessExitException internal constructor(val agentId: AcpAgentId, val exitCode: Int) :
  AcpHostException(
    message = "Agent process '$agentId' exited prematurely with exit code $exitCode",
    cause = null,
  ) {
  companion object {
    /**
     * Lets callers that hold a plain string id build the exception with constructor syntax,
     * wrapping the string in AcpAgentId.
     */
    operator fun invoke(agentId: String, exitCode: Int): PrematureProcessExitException =
      PrematureProcessExitException(AcpAgentId(agentId), exitCode)
  }

  override val failure: AcpFailure
    get() = AcpFailure.StartupFailed
}
