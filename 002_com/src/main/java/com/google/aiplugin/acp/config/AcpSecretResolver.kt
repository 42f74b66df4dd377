package com.google.aiplugin.acp.config

/**
 * Vault references in agent env values: `vault:KEY` names the secret KEY of the agent itself,
 * `vault:<agentId>/KEY` the secret KEY of another agent. They are resolved through [AcpSecretService] at launch.
 */
object AcpSecretResolver {
  private const val PREFIX = "vault:"

  fun isVaultRef(value: String): Boolean = value.startsWith(PREFIX) && value.length > PREFIX.length

  /** The reference to the secret [key] of the agent whose env holds it. */
  fun vaultRef(key: String): String = PREFIX + key

  /** The agent and key [value] refers to, with [agentId] as the owner when it names none; null for no reference. */
  fun parseVaultRef(value: String, agentId: AcpAgentId): Pair<AcpAgentId, String>? {
    if (!isVaultRef(value)) return null
    val ref = value.removePrefix(PREFIX)
    val slash = ref.lastIndexOf('/')
    return if (slash < 0) agentId to ref else AcpAgentId(ref.substring(0, slash)) to ref.substring(slash + 1)
  }

  /** [env] with every vault reference replaced by its secret; references without a stored secret are left out. */
  fun resolveEnv(env: Map<String, String>, agentId: AcpAgentId, secrets: AcpSecretService): Map<String, String> =
    env.mapNotNull { (key, value) ->
      val ref = parseVaultRef(value, agentId) ?: return@mapNotNull key to value
      secrets.getSecret(ref.first, ref.second)?.let { key to it }
    }.toMap()
}
