package com.google.aiplugin.acp.config

import kotlinx.serialization.Serializable

/** The id of an ACP agent: its key under `agentServers` in the agents config and in the registry. */
@Serializable
@JvmInline
value class AcpAgentId(val value: String) {
  override fun toString(): String = value
}
