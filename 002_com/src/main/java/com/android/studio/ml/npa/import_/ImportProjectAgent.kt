/*
 * Builds the agent configuration for importing a project from another platform. It loads prompt
 * texts from PromptManager and joins them with a migration context built from the source and
 * target profiles. It adds any non-blank source extension guidance and the caller's instructions,
 * then wraps the result in progress UI. Tool sets come from a fixed manager list, the
 * configuration's coder and critic tools and each source extension. The permissions are a fixed
 * list.
 */
package com.android.studio.ml.npa.import_

import com.android.studio.ml.designer.compose.preview.agents.prompts.PromptManager
import com.google.studiobot.agentsdk.agents.AgentConfiguration
import com.google.studiobot.agentsdk.agents.AgentConfigurations
import com.google.studiobot.agentsdk.agents.AgentToolInfo
import com.google.studiobot.agentsdk.permissions.SharedPermissions
import com.google.studiobot.agentsdk.progressui.withProgressUi
import com.google.studiobot.agentsdk.prompt.PromptSectionOperationBuilder
import com.google.studiobot.agentsdk.prompt.PromptSectionType
import com.google.studiobot.datamodel.tools.ToolSetId

public object ImportProjectAgent {
  public fun createAgentConfig(
    migrationConfiguration: MigrationConfiguration,
    initialInstructions: String = "",
  ): AgentConfiguration {
    val source = migrationConfiguration.source
    // A null source leaves platform null, and toolsInfo then uses the generic "another platform"
    // descriptions.
    val platform = source?.displayName
    val targetDisplayName = migrationConfiguration.target.displayName

    val LINE_BREAK = "\n"
    val SOURCE_DIR = ".migration/import/source"

    val promptManager = PromptManager.getInstance()

    val commonPrompts = listOf("common/android_project_common_prompt")
    val managerPrompts =
      listOf(
        "importProject/path_safety_rule",
        "common/manager_agent_role",
        "importProject/manager_instructions",
      )

    // The indices must follow the list order: managerPrompts[0] is the path-safety rule, [1] the
    // persona and [2] the domain instructions.
    val commonPrompt = promptManager.getPrompt(commonPrompts[0])
    val rulePrompts = promptManager.getPrompt(managerPrompts[0])
    val personaPrompt = promptManager.getPrompt(managerPrompts[1])
    val domainInstructions = promptManager.getPrompt(managerPrompts[2])

    val targetProfile = migrationConfiguration.target

    val migrationProfileContext =
      buildString {
          // With no source profile, only the target structure heading and description are written.
          if (source != null) {
            append(
              "The goal is to migrate the existing ${source.displayName} app located in the " +
                "`$SOURCE_DIR` directory to this target project, mapping ${source.frameworkNames} over to " +
                "modern Android APIs, AndroidX, and Jetpack Compose. The " +
                "`${source.rootSkillName}` skill is the root skill in `<skills>`.",
            )
            append(LINE_BREAK)
            append(LINE_BREAK)
          }
          append("Target Project Structure: ${targetProfile.displayName}$LINE_BREAK")
          append(targetProfile.description)
        }

    val extensions = source?.sourceAnalysisExtensions
    val devCycleExtension = source?.plannerExtensions
    val coderExtension = source?.coderExtensions
    val criticExtension = source?.criticExtensions
    // Each extension's text gets its phase heading only when it is present and not blank, and the
    // sections are separated by a blank line. For example, if only the coder and critic texts are
    // set, the result is "### Phase 2 - Implementation:\n…" then "\n\n" then "### Phase 3 -
    // Verification:\n…".
    val combinedInstructions =
      listOfNotNull(
          extensions?.additionalInstructions?.takeIf { it.isNotBlank() }?.let { "### Phase 1 - Source Analysis:\n$it" },
          devCycleExtension?.additionalInstructions?.takeIf { it.isNotBlank() }?.let { "### Phase 1 - Planning:\n$it" },
          coderExtension?.additionalInstructions?.takeIf { it.isNotBlank() }?.let { "### Phase 2 - Implementation:\n$it" },
          criticExtension?.additionalInstructions?.takeIf { it.isNotBlank() }?.let { "### Phase 3 - Verification:\n$it" },
        )
        .joinToString("\n\n")

    // This stays null when no extension text survived, so listOfNotNull drops the whole section.
    val sourceExtensionsSection =
      combinedInstructions.takeIf { it.isNotEmpty() }?.let { "**Source Framework Guidelines & Profile Extensions**:\n$it" }
    // The sections are ordered rules, migration context, domain instructions, then extensions.
    // Blank prompt texts are filtered out so no empty paragraphs appear between them.
    val systemInstructions =
      listOfNotNull(
          rulePrompts,
          migrationProfileContext,
          domainInstructions,
          sourceExtensionsSection,
        )
        .filter { it.isNotBlank() }
        .joinToString("$LINE_BREAK$LINE_BREAK")

    // A non-empty initialInstructions is appended under its own heading after a blank line. A
    // whitespace-only value is still appended, because only emptiness is checked.
    val managerSystemInstructionsWithContext =
      if (initialInstructions.isNotEmpty()) {
        "$systemInstructions$LINE_BREAK$LINE_BREAK## MIGRATION CONTEXT & DIRECTIVES:$LINE_BREAK$initialInstructions"
      } else {
        systemInstructions
      }

    val systemPromptWithProgress = withProgressUi(
      PromptSectionOperationBuilder.build {
        // The domain instructions are already included in the system instructions, so the separate
        // DOMAIN_INSTRUCTIONS section is removed rather than filled.
        replace(PromptSectionType.PERSONA, commonPrompt + "\n\n" + personaPrompt)
        replace(PromptSectionType.SYSTEM_INSTRUCTIONS, managerSystemInstructionsWithContext)
        remove(PromptSectionType.DOMAIN_INSTRUCTIONS)
      },
      "Import Project",
    )

    val toolsInfo =
      AgentToolInfo(
        "import_project",
        if (platform != null) "Imports a $platform project" else "Imports a project",
        if (platform != null) {
          "Imports a project from $platform to $targetDisplayName"
        } else {
          "Imports a project from another platform to $targetDisplayName"
        },
      )
    // The set collapses overlaps; for example, WEB_SEARCH and NPA_RECALL appear both here and in
    // coderTools. ASK_USER stays available because the fixed list adds it, even though coderTools
    // removes it from its own set.
    val toolSets =
      buildSet {
        addAll(
          setOf(
            ToolSetId.SET_PLAN_STATE,
            ToolSetId.NPA_RECALL,
            ToolSetId.VERSION_LOOKUP,
            ToolSetId.WEB_SEARCH,
            ToolSetId.ASK_USER,
            ToolSetId.UPDATE_PROGRESS_UI,
            ToolSetId.READ_FILE_OUTLINE,
            ToolSetId.READ_FILE,
            ToolSetId.WRITE_FILE,
            ToolSetId.LIST_FILES,
            ToolSetId.FIND_FILES,
            ToolSetId.GREP,
            ToolSetId.KNOWLEDGE_BASE,
          )
        )
        addAll(migrationConfiguration.coderTools)
        addAll(migrationConfiguration.criticTools)
        extensions?.toolSetIds?.let(::addAll)
        devCycleExtension?.toolSetIds?.let(::addAll)
        coderExtension?.toolSetIds?.let(::addAll)
        criticExtension?.toolSetIds?.let(::addAll)
      }

    val permissions =
      listOf(
        SharedPermissions.READ_PROJECT_FILE_PERMISSION,
        SharedPermissions.WRITE_PROJECT_FILE_PERMISSION,
        SharedPermissions.WRITE_EXECUTABLE_PROJECT_FILE_PERMISSION,
        SharedPermissions.DELETE_PROJECT_FILE_PERMISSION,
        SharedPermissions.ACCESS_GIT_IGNORED_FILES_PERMISSION,
        SharedPermissions.WEB_SEARCH_PERMISSION,
        SharedPermissions.READ_FILE_PERMISSION,
        SharedPermissions.WRITE_FILE_PERMISSION,
        SharedPermissions.EXECUTE_PERMISSION,
        SharedPermissions.DEVICE_ACCESS,
      )
    // delegatable = true lets the configuration be handed to other agents, carrying the prompt,
    // tools, permissions and tool description built above.
    return AgentConfigurations.customAgent(
      systemPromptWithProgress,
      toolSets,
      emptyList(),
      permissions = permissions,
      agentToolInfo = toolsInfo,
      delegatable = true,
    )
  }
}
