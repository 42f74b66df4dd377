// Stand-in for what acp-jvm 0.13.1 lacks: the kinds of auth method (agent, env-var, terminal) of newer protocol versions.
package com.agentclientprotocol.model

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive

/**
 * 0.13.1 models every auth method as one class; the kind of a method travels in its `_meta`
 * (`{"type": "env_var", "vars": [{"name": "…"}]}` or `{"type": "terminal"}`); no type means an
 * agent-handled method.
 */
private val AuthMethod.kind: String?
  get() = ((_meta as? JsonObject)?.get("type") as? JsonPrimitive)?.content

/** Builds an agent-handled auth method, the default kind. */
@Suppress("FunctionName")
fun AuthMethod.Companion.AgentAuth(id: AuthMethodId, name: String, description: String? = null): AuthMethod =
  AuthMethod(id = id, name = name, description = description)

/** True for a method whose credentials are environment variables configured by the user. */
val AuthMethod.isEnvVarAuth: Boolean
  get() = kind == "env_var"

/** True for a method the user completes by running a command in a terminal. */
val AuthMethod.isTerminalAuth: Boolean
  get() = kind == "terminal"

/** One environment variable an env-var auth method reads. */
data class AuthEnvVar(val name: String)

/** The environment variables an env-var auth method declares; empty for other kinds. */
val AuthMethod.vars: List<AuthEnvVar>
  get() = ((_meta as? JsonObject)?.get("vars") as? JsonArray).orEmpty().mapNotNull { v ->
    (v as? JsonObject)?.get("name")?.jsonPrimitive?.content?.let(::AuthEnvVar)
  }

/** The command line a terminal auth method runs, from `_meta.args`; empty when none is given. */
val AuthMethod.terminalArgs: List<String>
  get() = ((_meta as? JsonObject)?.get("args") as? JsonArray).orEmpty().mapNotNull {
    (it as? JsonPrimitive)?.content
  }
