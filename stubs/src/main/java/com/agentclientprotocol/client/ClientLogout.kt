// Stand-in for what acp-jvm 0.13.1 lacks: the client's logout call.
package com.agentclientprotocol.client

import com.agentclientprotocol.model.LogoutMethod
import com.agentclientprotocol.model.LogoutRequest
import com.agentclientprotocol.model.LogoutResponse
import com.agentclientprotocol.protocol.invoke
import kotlinx.serialization.json.JsonElement

/** Sends `auth/logout` to the agent over this client's protocol and returns its answer. */
suspend fun Client.logout(meta: JsonElement? = null): LogoutResponse =
  LogoutMethod.invoke(protocol, LogoutRequest(meta))
