package com.google.studiobot.agentsdk.acp

import com.agentclientprotocol.agent.AgentInfo
import com.agentclientprotocol.common.ClientSessionOperations
import com.agentclientprotocol.common.SessionCreationParameters
import com.agentclientprotocol.model.LogoutResponse
import com.google.aiplugin.acp.config.AcpAgentId
import com.google.studiobot.agentsdk.acp.dialect.AcpDialect
import com.google.studiobot.agentsdk.conversations.AcpAgentState
import com.google.studiobot.agentsdk.tools.AuthMethodOption
import kotlinx.coroutines.flow.StateFlow

/** An external agent speaking ACP: its process, sign-in and sessions. One instance per agent id. */
interface AcpAgent {
  val agentId: AcpAgentId
  val dialect: AcpDialect
  val state: StateFlow<AcpAgentState>

  /** True when the connected agent offers auth methods. */
  val isAuthAdvertised: Boolean

  /** True when the connected agent can sign the user out. */
  val supportsLogout: Boolean

  /** The id of the live connection, or null. */
  val connectionId: String?

  /** Launches the agent if needed; null when it requires sign-in first. */
  suspend fun connect(): AgentInfo?

  /** Stops the agent process. */
  suspend fun disconnect()

  /** Restarts the agent process if one is running; true when it was restarted. */
  suspend fun reconnect(): Boolean

  suspend fun getAuthMethods(): List<AuthMethodOption>

  /** Signs in with [methodId], or with the configured or preferred method when null. */
  suspend fun authenticate(methodId: String?)

  fun cancelAuth()

  /** Signs out and stops the agent process. */
  suspend fun logout(): LogoutResponse?

  /** Opens a new session; null when the agent requires sign-in first. */
  suspend fun newSession(
    params: SessionCreationParameters,
    operations: ClientSessionOperations,
    mcpAuthToken: String,
  ): ConnectedClientSession?

  /** Resumes session [sessionId]; null when the agent requires sign-in first. */
  suspend fun loadSession(
    sessionId: String,
    params: SessionCreationParameters,
    operations: ClientSessionOperations,
    mcpAuthToken: String,
  ): ConnectedClientSession?

  /** Records a failure of a call to the agent in [state]; returns the message when it means sign-in is needed. */
  fun processError(e: Throwable): String?
}
