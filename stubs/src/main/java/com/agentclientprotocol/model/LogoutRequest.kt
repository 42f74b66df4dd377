// Stand-in for what acp-jvm 0.13.1 lacks: the `auth/logout` request of the Agent Client Protocol.
package com.agentclientprotocol.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** Asks the agent to forget the credentials of the signed-in user. */
@Serializable
data class LogoutRequest(override val _meta: JsonElement? = null) : AcpRequest
