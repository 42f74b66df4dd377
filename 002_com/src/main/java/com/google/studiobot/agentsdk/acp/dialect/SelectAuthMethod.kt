package com.google.studiobot.agentsdk.acp.dialect

import com.agentclientprotocol.model.AuthMethod

/**
 * The method to sign in with when the user picked none: the configured one ([configuredMethodId]) when the
 * agent still offers it, else the first offered; null when none is offered.
 */
fun selectAuthMethod(dialect: AcpDialect, configuredMethodId: String?, available: List<AuthMethod>): AuthMethod? =
  configuredMethodId?.let { dialect.resolveAuthMethod(it, available) } ?: available.firstOrNull()
