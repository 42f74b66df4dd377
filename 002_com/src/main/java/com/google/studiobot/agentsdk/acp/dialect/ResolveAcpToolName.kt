package com.google.studiobot.agentsdk.acp.dialect

import com.google.aiplugin.acp.config.AcpAgentId
import com.google.studiobot.agentsdk.agents.AgentDescriptor
import com.google.studiobot.agentsdk.agents.isBuiltIn
import com.google.studiobot.agentsdk.conversations.Conversation

/** The name under which this agent sees the IDE's tool [toolName]: its own for the built-in agent, its dialect's for an ACP agent. */
fun AgentDescriptor.resolveAcpToolName(toolName: String): String =
  if (isBuiltIn) toolName else AcpDialects.resolve(AcpAgentId(id)).resolveToolName(toolName)

/** The name under which the agent of [conversation] sees the IDE's tool [toolName]. */
fun resolveAcpToolName(conversation: Conversation, toolName: String): String =
  conversation.metadata.value.agentDescriptor.resolveAcpToolName(toolName)

/** The same for the agent described by [agentDescriptor]. */
@JvmName("resolveAcpToolNameOf")
fun resolveAcpToolName(agentDescriptor: AgentDescriptor, toolName: String): String =
  agentDescriptor.resolveAcpToolName(toolName)
