package com.google.aiplugin.acp.config

import kotlinx.serialization.Serializable

/** One agent of the ACP registry catalogue (or one found installed on disk). */
@Serializable
data class AcpRegistryEntry(
  val id: AcpAgentId,
  val name: String = id.value,
  val version: String? = null,
  val description: String? = null,
  val icon: String? = null,
  val isMonochromaticIcon: Boolean? = null,
  val distribution: AcpDistributionMap? = null,
) {
  /** The config that launches this agent as the registry describes it, before anything is downloaded. */
  fun toAcpAgentConfig(): LocalAcpAgentConfig {
    val npx = distribution?.npx
    val uvx = distribution?.uvx
    return when {
      npx != null -> LocalAcpAgentConfig("npx", listOf("-y", npx.`package`) + npx.args, npx.env, version = version)
      uvx != null -> LocalAcpAgentConfig("uvx", listOf(uvx.`package`) + uvx.args, uvx.env, version = version)
      else -> LocalAcpAgentConfig(version = version)
    }
  }
}

/** How an agent is distributed: archives per platform, or an npm / PyPI package run through npx / uvx. */
@Serializable
data class AcpDistributionMap(
  val binary: Map<String, AcpBinaryTarget>? = null,
  val npx: AcpPackageDistribution? = null,
  val uvx: AcpPackageDistribution? = null,
)

/** An archive for one platform (`linux-x86_64`, `linux-aarch64`, …) and the command inside it. */
@Serializable
data class AcpBinaryTarget(
  val archive: String,
  val cmd: String,
  val args: List<String> = emptyList(),
  val env: Map<String, String> = emptyMap(),
)

/** A package run by npx or uvx. */
@Serializable
data class AcpPackageDistribution(
  val `package`: String,
  val args: List<String> = emptyList(),
  val env: Map<String, String> = emptyMap(),
)
