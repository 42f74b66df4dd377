package com.google.studiobot.agentsdk.acp.dialect

import com.agentclientprotocol.model.AuthMethod
import com.agentclientprotocol.model.isEnvVarAuth
import com.agentclientprotocol.protocol.JsonRpcException
import com.google.studiobot.agentsdk.acp.AcpHostException
import java.io.IOException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * What differs between ACP agents although they speak the same protocol: how their auth methods and errors
 * read, which env vars hold their secrets, and what signing out leaves behind. This base is the plain
 * protocol; an agent-specific dialect overrides what its agent does differently.
 */
open class AcpDialect {
  /** Env vars the settings offer for the agent's credentials. */
  open val suggestedEnvVars: List<String> = emptyList()

  /** The auth methods to offer, from those the agent advertised (null: none). */
  open fun authMethods(advertised: List<AuthMethod>?): List<AuthMethod> = advertised.orEmpty()

  /** True when signing in with [method] needs a secret the user configures (an API key). */
  open fun needsSecret(method: AuthMethod): Boolean =
    method.isEnvVarAuth || canonicalAuthMethodId(method.id.value) == "api-key"

  /** Extra text to show with [method], or null. */
  open fun authMethodNotice(method: AuthMethod): String? = null

  /** The same id in its canonical spelling, so aliases compare equal (`API_KEY`, `api-key`). */
  open fun canonicalAuthMethodId(id: String): String = id.trim().lowercase().replace('_', '-')

  /** The advertised method [requestedId] names (by canonical id), or null. */
  open fun resolveAuthMethod(requestedId: String, available: List<AuthMethod>): AuthMethod? {
    val wanted = canonicalAuthMethodId(requestedId)
    return available.firstOrNull { canonicalAuthMethodId(it.id.value) == wanted }
  }

  /** Classifies a failure of a call to the agent. */
  open fun classify(t: Throwable): AcpFailure {
    val chain = generateSequence(t) { it.cause }.toList()
    chain.firstNotNullOfOrNull { (it as? AcpHostException)?.failure }?.let { return it }
    val rpc = chain.filterIsInstance<JsonRpcException>().firstOrNull()
    return when {
      rpc != null && rpc.code == AUTH_REQUIRED_CODE && rpc.message?.contains("auth", ignoreCase = true) == true ->
        AcpFailure.AuthRequired(rpc.message?.takeUnless { it.equals("Authentication required", ignoreCase = true) })
      rpc != null -> AcpFailure.Protocol
      chain.any { it is TimeoutCancellationException } -> AcpFailure.HandshakeTimeout
      chain.any { it is IOException } -> AcpFailure.Connection
      else -> AcpFailure.Unknown(t.message)
    }
  }

  /** The user tier the agent reports in a response's `_meta` (`userTier`), or null. */
  open fun normalizeUserTier(meta: JsonElement?): String? =
    ((meta as? JsonObject)?.get("userTier") as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }

  /** Cleans up what the agent keeps of the user's sign-in outside the protocol; [env] is its configured env. */
  open fun onLogout(env: Map<String, String>) {}

  /** The name under which the agent sees the IDE's tool [toolName]. */
  open fun resolveToolName(toolName: String): String = toolName

  private companion object {
    /** The protocol's error code for "authentication required". */
    const val AUTH_REQUIRED_CODE = -32000
  }
}
