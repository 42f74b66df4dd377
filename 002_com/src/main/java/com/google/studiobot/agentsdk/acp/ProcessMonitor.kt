package com.google.studiobot.agentsdk.acp

import com.google.aiplugin.acp.config.AcpAgentId

/**
 * Suspends until [processHandler] exits, then converts the exit into a [PrematureProcessExitException]
 * for [agentId]. Awaiting this function always throws.
 */
internal suspend fun monitorProcessExit(processHandler: AcpProcessHandler, agentId: AcpAgentId): Nothing {
  // Any exit code, zero included, is reported as premature; this function never returns normally.
  val exitCode = processHandler.awaitExit()
  throw PrematureProcessExitException(agentId, exitCode)
}
