package com.google.studiobot.agentsdk.agents

import com.google.studiobot.agentsdk.permissions.Permission
import com.google.studiobot.agentsdk.prompt.PromptSectionOp
import com.google.studiobot.agentsdk.prompt.PromptSectionType
import com.google.studiobot.datamodel.tools.ToolSetId

/**
 * What an agent of the built-in conversation loop is: its system prompt changes, the tool sets it
 * may call, the permissions it holds and how it is shown.
 */
data class AgentConfiguration(
  val id: String,
  val systemPrompt: Map<PromptSectionType, PromptSectionOp> = emptyMap(),
  val toolSets: Set<ToolSetId> = emptySet(),
  val subAgents: List<AgentConfiguration> = emptyList(),
  val permissions: List<Permission> = emptyList(),
  val subAgentPermissions: List<Permission> = emptyList(),
  val hasKb: Boolean = true,
  val includeThinker: Boolean = false,
  val enableDelegation: Boolean = false,
  val delegatable: Boolean = false,
  val agentToolInfo: AgentToolInfo? = null,
  val toolDisplayNames: List<String> = emptyList(),
  val modelApprovalEnabled: Boolean = true,
  val showLinkComponent: Boolean = true,
  val showMemoryTool: Boolean = false,
)
