package com.google.studiobot.agentsdk.agents

/** An agent the user can pick: the built-in one or an installed ACP agent. */
data class AgentDescriptor(
  val id: String,
  val displayName: String,
  /** Ids of the projects the agent is limited to; empty for all projects. */
  val projectIds: Set<String> = emptySet(),
)

/** The built-in agent, which runs on the plug-in's own conversation loop. */
val NON_ACP_AGENT_DESCRIPTOR: AgentDescriptor = AgentDescriptor(id = "android-studio-agent-v2", displayName = "Gemini")

val AgentDescriptor.isBuiltIn: Boolean
  get() = id == NON_ACP_AGENT_DESCRIPTOR.id

fun AgentDescriptor.isAvailableIn(projectId: String?): Boolean =
  projectIds.isEmpty() || (projectId != null && projectId in projectIds)
