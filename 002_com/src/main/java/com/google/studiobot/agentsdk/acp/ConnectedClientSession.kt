package com.google.studiobot.agentsdk.acp

import com.agentclientprotocol.client.ClientSession

/** A session opened on an agent connection, with the connection it belongs to and the MCP token it was given. */
data class ConnectedClientSession(
  val session: ClientSession,
  val connectionId: String,
  val mcpAuthToken: String,
)
