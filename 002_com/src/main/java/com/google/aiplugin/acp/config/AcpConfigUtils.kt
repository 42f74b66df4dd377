package com.google.aiplugin.acp.config

import com.google.studiobot.agentsdk.acp.dialect.AcpDialects

/** The config of [agentId] in [config], or null when it has none. */
fun findServerConfig(config: AcpServers, agentId: AcpAgentId): AcpAgentConfig? = config.agentServers[agentId]

/** Names of env vars that hold credentials (keys, tokens, secrets, passwords). */
private val SECRET_ENV_VAR_REGEX = Regex("(^|_)(API_?KEY|KEY|TOKEN|SECRET|PASSWORD|PASSWD|CREDENTIALS?)(_|$)", RegexOption.IGNORE_CASE)

/** True when an env var of this name holds a credential, which is kept in [AcpSecretService], not in the file. */
fun isSecretEnvVar(name: String): Boolean = SECRET_ENV_VAR_REGEX.containsMatchIn(name)

/**
 * The env vars to offer when configuring [agentId]: those its installed registry entry sets and those its
 * dialect knows of.
 */
fun getSuggestedEnvVars(agentId: AcpAgentId): List<String> {
  val distribution = AcpAgentInstaller.findInstalledEntry(agentId)?.distribution
  val fromEntry = distribution?.binary?.values.orEmpty().flatMap { it.env.keys } +
    distribution?.npx?.env?.keys.orEmpty() + distribution?.uvx?.env?.keys.orEmpty()
  return (fromEntry + AcpDialects.resolve(agentId).suggestedEnvVars).distinct()
}

/** A version without surrounding blanks and a leading `v`, so `v1.2.0` and `1.2.0` compare equal. */
internal fun normalizeVersion(version: String): String = version.trim().removePrefix("v").removePrefix("V")

/** Index of the npm package spec in npx arguments: the first argument that is no option. */
private fun List<String>.npxPackageIndex(): Int = indexOfFirst { !it.startsWith("-") }

/** The npm package spec (`name@version`) of npx arguments, or null when there is none. */
internal fun List<String>.extractNpxPackageSpec(): String? = getOrNull(npxPackageIndex())

/** These npx arguments with the package spec replaced by [spec], or null when they hold none. */
internal fun List<String>.replaceNpxPackageSpec(spec: String): List<String>? {
  val index = npxPackageIndex()
  if (index < 0) return null
  return toMutableList().also { it[index] = spec }
}

/**
 * The config an install of [entry] writes: the launch of [installed] with the user's settings (env and auth
 * method) kept from [previous], the config that was there before.
 */
internal fun mergeInstalledConfig(
  previous: LocalAcpAgentConfig?,
  installed: LocalAcpAgentConfig,
  entry: AcpRegistryEntry,
): LocalAcpAgentConfig {
  if (previous == null) return installed
  return installed.copy(
    env = installed.env + previous.env,
    authMethod = previous.authMethod ?: installed.authMethod,
    version = installed.version ?: entry.version,
  )
}
