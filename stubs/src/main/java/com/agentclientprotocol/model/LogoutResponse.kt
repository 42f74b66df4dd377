// Stand-in for what acp-jvm 0.13.1 lacks: the response to the Agent Client Protocol's `auth/logout` request.
package com.agentclientprotocol.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** The agent's answer to [LogoutRequest]. */
@Serializable
data class LogoutResponse(override val _meta: JsonElement? = null) : AcpResponse
