package com.google.aiplugin.acp.config

import kotlinx.serialization.Serializable

/** The agents config file: `{"agentServers": {"<id>": {"command": …, "args": […], "env": {…}}}}`. */
@Serializable
data class AcpServers(val agentServers: Map<AcpAgentId, AcpAgentConfig> = emptyMap()) {
  /** The config without the env vars reserved for the host ([INTERNAL_ENV_VAR_PREFIX]), which are no user settings. */
  fun stripInternalEnvVars(): AcpServers =
    copy(agentServers = agentServers.mapValues { (_, config) ->
      if (config is LocalAcpAgentConfig) config.copy(env = config.env.filterKeys { !it.startsWith(INTERNAL_ENV_VAR_PREFIX) })
      else config
    })

  companion object {
    /** Env vars with this prefix are reserved for the host. */
    const val INTERNAL_ENV_VAR_PREFIX = "ACP_HOST_"
  }
}
