/*
 * Builds the AgentConfiguration values that conversations run with: a generic agent with fixed id,
 * tool sets and permissions, and custom agents assembled from the caller's prompt changes and tool
 * sets. Each call returns a new value, and nothing is cached between calls. customAgent defaults
 * its permissions to SharedPermissions.DEFAULT, while a bare AgentConfiguration defaults to no
 * permissions.
 */
package com.google.studiobot.agentsdk.agents

import com.google.studiobot.agentsdk.permissions.Permission
import com.google.studiobot.agentsdk.permissions.SharedPermissions
import com.google.studiobot.agentsdk.prompt.PromptSectionOp
import com.google.studiobot.agentsdk.prompt.PromptSectionType
import com.google.studiobot.datamodel.tools.ToolSetId
import java.util.UUID

/** Factory of the agent configurations conversations run with. */
object AgentConfigurations {
  /**
   * Every generic configuration shares this id. A custom agent instead gets "custom-" plus a fresh
   * random UUID on each call, so two customAgent calls with identical arguments still produce
   * configurations with different ids that, being data classes, compare unequal.
   */
  const val GENERIC_AGENT_ID = "generic"

  /** The general coding agent: default prompt, the default tool sets and permissions. */
  fun genericAgent(): AgentConfiguration =
    AgentConfiguration(
      id = GENERIC_AGENT_ID,
      toolSets = ToolSetId.defaultAgentToolList,
      permissions = SharedPermissions.DEFAULT,
    )

  /** An agent with its own prompt changes and tool sets. */
  fun customAgent(
    systemPrompt: Map<PromptSectionType, PromptSectionOp>,
    toolSets: Set<ToolSetId>,
    subAgents: List<AgentConfiguration> = emptyList(),
    permissions: List<Permission> = SharedPermissions.DEFAULT,
    hasKb: Boolean = true,
    includeThinker: Boolean = false,
    enableDelegation: Boolean = false,
    agentToolInfo: AgentToolInfo? = null,
    subAgentPermissions: List<Permission> = emptyList(),
    delegatable: Boolean = false,
    toolDisplayNames: List<String> = emptyList(),
    modelApprovalEnabled: Boolean = true,
    showLinkComponent: Boolean = true,
    showMemoryTool: Boolean = false,
  ): AgentConfiguration =
    AgentConfiguration(
      id = "custom-" + UUID.randomUUID(),
      systemPrompt = systemPrompt,
      toolSets = toolSets,
      subAgents = subAgents,
      permissions = permissions,
      subAgentPermissions = subAgentPermissions,
      hasKb = hasKb,
      includeThinker = includeThinker,
      enableDelegation = enableDelegation,
      delegatable = delegatable,
      agentToolInfo = agentToolInfo,
      toolDisplayNames = toolDisplayNames,
      modelApprovalEnabled = modelApprovalEnabled,
      showLinkComponent = showLinkComponent,
      showMemoryTool = showMemoryTool,
    )
}
