package com.google.studiobot.agentsdk.agents

/** An agent the user can pick: the built-in one or an installed ACP agent. */
data class AgentDescriptor(
  val id: String,
  val displayName: String,
  /** Ids of the projects the agent is limited to; empty for all projects. */
  val projectIds: Set<String> = emptySet(),
  /** False for an ACP agent offered by the registry but not installed yet. */
  val isInstalled: Boolean = true,
  /** Where the agent's icon is, when it has one. */
  val icon: String? = null,
)

/** The built-in agent, which runs on the plug-in's own conversation loop. */
val NON_ACP_AGENT_DESCRIPTOR: AgentDescriptor = AgentDescriptor(id = "android-studio-agent-v2", displayName = "Gemini")

val AgentDescriptor.isBuiltIn: Boolean
  get() = id == NON_ACP_AGENT_DESCRIPTOR.id

fun AgentDescriptor.isAvailableIn(projectId: String?): Boolean =
  projectIds.isEmpty() || (projectId != null && projectId in projectIds)

/** True for the built-in agent; a conversation without a descriptor runs on it. */
@JvmName("isBuiltInDescriptor")
fun isBuiltIn(descriptor: AgentDescriptor?): Boolean = descriptor?.isBuiltIn ?: true

/** True when [descriptor]'s agent can run: the built-in one always, an ACP agent while ACP agents are on and it is among [availableAgents]. */
fun isAvailableIn(descriptor: AgentDescriptor?, availableAgents: List<AgentDescriptor>, acpEnabled: Boolean): Boolean =
  isBuiltIn(descriptor) || (acpEnabled && availableAgents.any { it.id == descriptor?.id })
