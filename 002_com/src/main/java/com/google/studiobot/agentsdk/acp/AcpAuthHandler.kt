package com.google.studiobot.agentsdk.acp

import com.agentclientprotocol.agent.AgentInfo
import com.agentclientprotocol.client.Client
import com.agentclientprotocol.model.AuthMethod
import com.agentclientprotocol.model.AuthMethodId
import com.agentclientprotocol.model.AuthenticateResponse
import com.agentclientprotocol.model.LogoutResponse
import kotlinx.serialization.json.JsonElement

/** Sign-in and sign-out as one ACP protocol version defines them. */
interface AcpAuthHandler {
  val protocolVersion: Int

  fun isAuthAdvertised(agentInfo: AgentInfo?): Boolean

  fun isLogoutSupported(agentInfo: AgentInfo?): Boolean

  fun getAuthMethods(agentInfo: AgentInfo?): List<AuthMethod>

  suspend fun login(client: Client, methodId: AuthMethodId, meta: JsonElement? = null): AuthenticateResponse

  suspend fun logout(client: Client, meta: JsonElement? = null): LogoutResponse?

  companion object {
    /** The handler for the protocol version an agent reported; every version so far signs in the same way. */
    fun forProtocolVersion(@Suppress("UNUSED_PARAMETER") version: Int): AcpAuthHandler =
      com.google.studiobot.agentsdk.acp.v2.AcpV2AuthHandler()
  }
}
