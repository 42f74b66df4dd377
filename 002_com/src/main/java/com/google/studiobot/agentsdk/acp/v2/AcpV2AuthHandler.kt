/*
 * Gates ACP version 2 login and logout on whether the agent's info lists any auth methods. Both
 * login and logout read client.agentInfo, treat any throw from that read as missing info, then
 * apply isAuthAdvertised. Login throws UnsupportedAuthMethodException when nothing is advertised,
 * while logout returns null and sends nothing. isLogoutSupported and getAuthMethods derive from
 * the same authMethods list.
 */
package com.google.studiobot.agentsdk.acp.v2

import com.agentclientprotocol.agent.AgentInfo
import com.agentclientprotocol.client.Client
import com.agentclientprotocol.client.logout
import com.agentclientprotocol.model.AuthMethod
import com.agentclientprotocol.model.AuthMethodId
import com.agentclientprotocol.model.AuthenticateResponse
import com.agentclientprotocol.model.LogoutResponse
import com.google.studiobot.agentsdk.acp.AcpAuthHandler
import com.google.studiobot.agentsdk.acp.AcpLogger
import com.google.studiobot.agentsdk.acp.UnsupportedAuthMethodException
import kotlinx.serialization.json.JsonElement

/**
 * Authentication handler for ACP protocol version 2.
 *
 * - Clients read auth methods via `agentInfo.authMethods`.
 * - Clients MUST NOT call `auth/login` unless auth methods are advertised.
 */
class AcpV2AuthHandler : AcpAuthHandler {
  private val logger = AcpLogger.getInstance(AcpV2AuthHandler::class.java)

  override val protocolVersion: Int = 2

  override fun isAuthAdvertised(agentInfo: AgentInfo?): Boolean {
    // A null agentInfo, a null list and an empty list all give false; one or more methods give
    // true.
    return !agentInfo?.authMethods.isNullOrEmpty()
  }

  override fun isLogoutSupported(agentInfo: AgentInfo?): Boolean {
    // Logout is supported whenever auth is advertised.
    return isAuthAdvertised(agentInfo)
  }

  override fun getAuthMethods(agentInfo: AgentInfo?): List<AuthMethod> {
    // Yields an empty list rather than null when the info or its list is missing.
    return agentInfo?.authMethods ?: emptyList()
  }

  override suspend fun login(
    client: Client,
    methodId: AuthMethodId,
    meta: kotlinx.serialization.json.JsonElement?,
  ): AuthenticateResponse {
    // Enforce that auth methods are advertised
    val agentInfo =
      try {
        client.agentInfo
      } catch (e: Throwable) {
        null
      }
    if (!isAuthAdvertised(agentInfo)) {
      throw UnsupportedAuthMethodException(
        "ACP v2 agent does not advertise authMethods; clients MUST NOT call auth/login"
      )
    }

    logger.info("Executing ACP v2 auth/login request for method: ${methodId.value}")
    return client.authenticate(methodId = methodId, _meta = meta)
  }

  override suspend fun logout(client: Client, meta: JsonElement?): LogoutResponse? {
    // Skip logout when no auth methods are advertised.
    val agentInfo =
      try {
        client.agentInfo
      } catch (e: Throwable) {
        null
      }
    if (!isAuthAdvertised(agentInfo)) {
      logger.info("ACP v2 agent does not advertise authMethods; skipping auth/logout request")
      // Null tells the caller that no logout request was made.
      return null
    }
    logger.info("Executing ACP v2 auth/logout request")
    return client.logout(meta = meta)
  }
}
