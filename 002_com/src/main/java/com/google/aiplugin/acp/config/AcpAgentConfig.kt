package com.google.aiplugin.acp.config

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** One entry under `agentServers` in the agents config: how to launch an agent and how it signs in. */
@Serializable(with = AcpAgentConfigSerializer::class)
sealed interface AcpAgentConfig {
  /** Environment of the agent process; values may be vault references (see [AcpSecretResolver]). */
  val env: Map<String, String>

  /** The auth method the user last signed in with, or null. */
  val authMethod: String?

  /** The version this config was installed at, if it records one. */
  fun effectiveConfigVersion(): String?

  /** True when [other] starts the same process (same command, arguments and environment). */
  fun hasSameProcessLaunch(other: AcpAgentConfig): Boolean
}

/** An agent started as a local process speaking ACP over stdio. */
@Serializable
data class LocalAcpAgentConfig(
  val command: String? = null,
  val args: List<String> = emptyList(),
  override val env: Map<String, String> = emptyMap(),
  override val authMethod: String? = null,
  val version: String? = null,
) : AcpAgentConfig {
  override fun effectiveConfigVersion(): String? =
    version?.takeIf { it.isNotBlank() } ?: args.extractNpxPackageSpec()?.drop(1)?.substringAfterLast('@', "")?.takeIf { it.isNotBlank() }

  override fun hasSameProcessLaunch(other: AcpAgentConfig): Boolean =
    other is LocalAcpAgentConfig && command == other.command && args == other.args && env == other.env
}

/** The same config with its auth method replaced. */
fun AcpAgentConfig.withAuthMethod(methodId: String?): AcpAgentConfig = when (this) {
  is LocalAcpAgentConfig -> copy(authMethod = methodId)
}

/** The config file holds only local agents, so every entry reads and writes as [LocalAcpAgentConfig]. */
object AcpAgentConfigSerializer : KSerializer<AcpAgentConfig> {
  override val descriptor: SerialDescriptor = LocalAcpAgentConfig.serializer().descriptor

  override fun serialize(encoder: Encoder, value: AcpAgentConfig) =
    encoder.encodeSerializableValue(LocalAcpAgentConfig.serializer(), value as LocalAcpAgentConfig)

  override fun deserialize(decoder: Decoder): AcpAgentConfig =
    decoder.decodeSerializableValue(LocalAcpAgentConfig.serializer())
}
