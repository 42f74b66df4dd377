package com.google.studiobot.agentsdk.acp

import com.agentclientprotocol.model.AuthMethod
import com.google.aiplugin.acp.AcpHostBundle
import com.google.studiobot.agentsdk.acp.dialect.AcpDialect
import com.google.studiobot.agentsdk.conversations.extractErrorMessage
import com.google.studiobot.agentsdk.tools.AuthMethodOption

/** JSON-RPC 2.0 code for a generic server error. */
internal const val JSON_RPC_SERVER_ERROR = -32000

/** Agent-defined code for a missing or unknown resource (JSON-RPC server error range). */
private const val JSON_RPC_RESOURCE_NOT_FOUND = -32002

/** JSON-RPC 2.0 spec code for an internal server/agent error. */
internal const val JSON_RPC_INTERNAL_ERROR = -32603

/** Map an ACP AuthMethod to our UI-facing AuthMethodOption. */
internal fun AuthMethod.toOption(dialect: AcpDialect): AuthMethodOption {
  val resolvedId = id
  // A blank name falls back to the id, so the option never shows an empty label.
  val resolvedName = name.ifBlank { resolvedId }
  return AuthMethodOption(
    id = resolvedId,
    name = resolvedName,
    description = description,
    notice = dialect.authMethodNotice(this),
  )
}

/**
 * Format a technical ACP error into a human-readable string. Connection refusals anywhere in the
 * cause chain get a specific connection-failed message; everything else falls through to an
 * "Error from <agent>" prefix, or a generic message when no error text can be extracted.
 */
internal fun formatAcpError(agentLabel: String, e: Throwable): String {
  // Walk the cause chain looking for connection refusal signals.
  var current: Throwable? = e
  while (current != null) {
    // A null message counts as empty. The first cause that matches wins, however deep the chain
    // goes.
    val msg = current.message ?: ""
    if (msg.contains("Connection refused", ignoreCase = true) ||
      msg.contains("failed to connect", ignoreCase = true)
    ) {
      return AcpHostBundle.message("acp.connection.failed.message", agentLabel)
    }
    current = current.cause
  }
  // Reached only when no throwable in the chain mentions a refused or failed connection.
  val extracted = extractErrorMessage(e)
  // Whitespace-only extracted text counts as blank and falls through to the generic message.
  return if (extracted.isNotBlank()) {
    AcpHostBundle.message("acp.error.prefix", agentLabel, extracted)
  } else {
    AcpHostBundle.message("acp.error.generic.message", agentLabel)
  }
}
