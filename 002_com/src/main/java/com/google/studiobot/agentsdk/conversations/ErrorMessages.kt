package com.google.studiobot.agentsdk.conversations

import com.agentclientprotocol.protocol.JsonRpcException
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * The most telling message of [t] for the user: the agent's own JSON-RPC error message (or the `message` /
 * `details` in its data) when one is in the cause chain, else the first non-blank message of the chain; empty
 * when there is none.
 */
fun extractErrorMessage(t: Throwable): String {
  val chain = generateSequence(t) { it.cause }.toList()
  chain.filterIsInstance<JsonRpcException>().firstOrNull()?.let { rpc ->
    val data = rpc.data
    val fromData = when (data) {
      is JsonObject -> (data["message"] ?: data["details"]) as? JsonPrimitive
      is JsonPrimitive -> data
      else -> null
    }?.content?.takeIf { it.isNotBlank() }
    return fromData ?: rpc.message?.takeIf { it.isNotBlank() }.orEmpty()
  }
  return chain.firstNotNullOfOrNull { it.message?.takeIf { m -> m.isNotBlank() } }.orEmpty()
}
