/*
 * Defines the New Project Agent's tool set and builds its agent configuration. NPA_TOOLS is
 * evaluated left to right as (default list + added ids) − removed ids. The subtraction comes last,
 * so compose preview rendering, screenshot and task stay out even if the default list contains
 * them. Each id here is backed by whatever a tools provider registered for it, such as
 * NPA_PLAN_TOOLS, NPA_RECALL, NPA_GENERATE_IMAGE and DELETE_FILE in NewProjectAgentToolsProvider.
 */
package com.android.studio.ml.npa

import com.google.studiobot.agentsdk.agents.AgentConfiguration
import com.google.studiobot.agentsdk.agents.AgentConfigurations
import com.google.studiobot.agentsdk.permissions.SharedPermissions
import com.google.studiobot.agentsdk.prompt.PromptSectionOperationBuilder
import com.google.studiobot.agentsdk.prompt.PromptSectionType
import com.google.studiobot.datamodel.tools.ToolSetId

/** Auto agent for fully generating Android app from a natural language request. */
object NewProjectAgentV2 {
  /** Tools for the New Project Agent. */
  internal val NPA_TOOLS: Set<ToolSetId> =
    ToolSetId.defaultAgentToolList +
      setOf(
        ToolSetId.NPA_PLAN_TOOLS,
        ToolSetId.NPA_RECALL,
        ToolSetId.ASK_USER,
        ToolSetId.KNOWLEDGE_BASE,
        ToolSetId.READ_URL,
        ToolSetId.WEB_SEARCH,
        ToolSetId.NPA_GENERATE_IMAGE,
        ToolSetId.DELETE_FILE,
        ToolSetId.LIST_DEVICES,
        ToolSetId.CONNECT_DEVICE,
        ToolSetId.DEPLOY,
        ToolSetId.LOGCAT,
        ToolSetId.UI_STATE,
        ToolSetId.ADB_SHELL_INPUT,
        ToolSetId.WAIT,
      ) -
      setOf(
        ToolSetId.RENDER_COMPOSE_PREVIEW,
        ToolSetId.SCREENSHOT,
        ToolSetId.TASK,
      )

  /**
   * Builds a fresh configuration on each call. The persona, system and domain prompt sections are
   * replaced wholesale with PromptConstants text, and the system section is the four-part
   * NPA_AGENT_GUIDANCE.
   */
  fun createAgentConfig(): AgentConfiguration {
    val promptOps =
      PromptSectionOperationBuilder.build {
        replace(PromptSectionType.PERSONA, PromptConstants.NPA_AGENT_PERSONA)
        replace(PromptSectionType.SYSTEM_INSTRUCTIONS, PromptConstants.NPA_AGENT_GUIDANCE)
        replace(
          PromptSectionType.DOMAIN_INSTRUCTIONS,
          PromptConstants.ANDROID_AGENT_CONTEXT_AND_GUIDELINES,
        )
      }
    // The permissions allow reading, writing, executable writing and deleting project files,
    // access to git-ignored files, and web search, matching the DELETE_FILE and WEB_SEARCH ids in
    // NPA_TOOLS.
    return AgentConfigurations.customAgent(
      promptOps,
      NPA_TOOLS,
      hasKb = false,
      permissions =
        listOf(
          SharedPermissions.READ_PROJECT_FILE_PERMISSION,
          SharedPermissions.WRITE_PROJECT_FILE_PERMISSION,
          SharedPermissions.WRITE_EXECUTABLE_PROJECT_FILE_PERMISSION,
          SharedPermissions.DELETE_PROJECT_FILE_PERMISSION,
          SharedPermissions.ACCESS_GIT_IGNORED_FILES_PERMISSION,
          SharedPermissions.WEB_SEARCH_PERMISSION,
        ),
    )
  }
}
