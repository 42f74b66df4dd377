package com.google.studiobot.agentsdk.acp

import com.agentclientprotocol.agent.AgentInfo
import com.agentclientprotocol.client.Client
import com.agentclientprotocol.protocol.Protocol
import com.google.aiplugin.acp.config.AcpAgentConfig
import com.google.aiplugin.acp.config.AcpAgentId
import com.intellij.openapi.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * A running agent process and the ACP client that speaks to it over stdio. Disposing it closes the protocol
 * and stops the process.
 */
class AgentConnection internal constructor(
  val id: String,
  val agentId: AcpAgentId,
  /** The config the process was launched with. */
  val config: AcpAgentConfig,
  val client: Client,
  /** What the agent answered to `initialize`. */
  val agentInfo: AgentInfo?,
  val authHandler: AcpAuthHandler,
  internal val processHandler: AcpProcessHandler,
  private val protocol: Protocol,
  private val scope: CoroutineScope,
) : Disposable {
  @Volatile private var disposed = false

  fun isAlive(): Boolean = !disposed && processHandler.isAlive

  override fun dispose() {
    disposed = true
    runCatching { protocol.close() }
    processHandler.destroy()
    scope.cancel()
  }

  override fun toString(): String = "AgentConnection($id, $agentId)"
}
