package com.google.studiobot.agentsdk.acp.dialect

import com.google.aiplugin.acp.config.AcpAgentId

/** The dialect of each agent; every agent speaks the plain protocol so far. */
object AcpDialects {
  fun resolve(@Suppress("UNUSED_PARAMETER") agentId: AcpAgentId): AcpDialect = DefaultDialect
}
