/*
 * Builds the agent configuration for migrating XML layouts to Compose, and decides whether that
 * migration can run. createAgentConfig gathers app metadata and the artifacts path, renders them
 * into the system instructions through buildSystemInstructions and prompt, and registers a
 * progress step validator. It then combines the tool set ids and the prompt-section edits into a
 * custom agent. Each call registers the validator again, as a side effect on the project's
 * ProgressUiService. isSupported is a separate check that callers can make before building the
 * agent.
 */
package com.android.studio.ml.designer.compose.preview.agents

import androidx.compose.runtime.internal.StabilityInferred
import com.android.studio.ml.designer.compose.preview.agents.layoutmigration.LayoutMigrationConstants
import com.android.studio.ml.designer.compose.preview.agents.layoutmigration.MigrationSessionState
import com.android.studio.ml.designer.compose.preview.agents.prompts.PromptManager
import com.android.studio.ml.designer.compose.preview.agents.skills.ViewsToComposeSkillProvider
import com.android.studio.ml.designer.compose.preview.agents.tools.AppMetadataGatherer
import com.android.studio.ml.designer.compose.preview.agents.tools.BuildSystem
import com.google.studiobot.agentsdk.agents.AgentConfiguration
import com.google.studiobot.agentsdk.agents.AgentConfigurations
import com.google.studiobot.agentsdk.agents.AgentToolInfo
import com.google.studiobot.agentsdk.progressui.withProgressUi
import com.google.studiobot.agentsdk.progressui.ProgressUiService
import com.google.studiobot.agentsdk.prompt.PromptSectionOperationBuilder
import com.google.studiobot.agentsdk.prompt.PromptSectionType
import com.google.studiobot.datamodel.tools.ToolSetId
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil

/**
 * The main agent for migrating XML layouts to Compose, using the ViewsToComposeSkillProvider.
 */
@StabilityInferred(parameters = 1)
object MigrateLayoutToComposeAgentV2 {
  /**
   * Folder prefix for every prompt name looked up through prompt.
   */
  private const val PROMPTS = "viewsToCompose"

  /**
   * Looks up the prompt under "viewsToCompose/<name>" and passes the placeholder pairs as a map.
   * If a key appears more than once, toMap keeps the last value.
   */
  internal fun prompt(name: String, vararg placeholders: Pair<String, String>): String {
    return PromptManager.getInstance().getPrompt("$PROMPTS/$name", placeholders.toMap())
  }

  internal fun buildSystemInstructions(
    artifactsPath: String,
    appMetadata: String,
    autoApprovePlan: Boolean,
  ): String {
    // The artifacts path and the compact metadata fill the ARTIFACTS_PATH and APP_METADATA
    // placeholders.
    val prompt =
      prompt(
        "system_prompt",
        "ARTIFACTS_PATH" to artifactsPath,
        "APP_METADATA" to appMetadata,
      )
    // With auto-approve on, the auto_approve prompt is added after a blank line, giving the system
    // prompt, then "\n\n", then the auto_approve text. Otherwise the system prompt is returned
    // unchanged.
    return if (autoApprovePlan) {
      prompt + "\n\n" + prompt("auto_approve")
    } else {
      prompt
    }
  }

  @Suppress("BlockingMethodInNonBlockingContext")
  suspend fun createAgentConfig(
    project: Project,
    options: MigrationOptions = MigrationOptions(),
  ): AgentConfiguration {
    val appMetadata = AppMetadataGatherer.gather(project)
    // Converts the path to forward slashes, so a Windows path such as C:\x\y reaches the prompt as
    // C:/x/y.
    val artifactsPath =
      FileUtil.toSystemIndependentName(LayoutMigrationConstants.getArtifactsDirectory(project).path)
    val domainInstructions =
      buildSystemInstructions(
        artifactsPath,
        appMetadata.toCompactPromptFormat(),
        options.autoApprovePlan,
      )

    val progressUiService = ProgressUiService.getInstance(project)
    // Uses the same title as the withProgressUi call below, and attaches the session state's
    // validator to that step.
    progressUiService.registerStepValidator(
      "View to Compose Migration",
      MigrationSessionState.validator,
    )

    // These ids set which tools the agent can call. An id left out of this set is not offered to
    // the agent, even if a provider registers it.
    val toolSets =
      setOf(
        ToolSetId.SET_PLAN_STATE,
        ToolSetId.READ_FILE,
        ToolSetId.READ_FILE_OUTLINE,
        ToolSetId.WRITE_FILE,
        ToolSetId.REPLACE_TEXT,
        ToolSetId.MULTI_REPLACE_FILE_CONTENT,
        ToolSetId.DELETE_FILE,
        ToolSetId.COPY_BINARY_FILE,
        ToolSetId.LIST_FILES,
        ToolSetId.FIND_FILES,
        ToolSetId.GREP,
        ToolSetId.FIND_DECLARATION,
        ToolSetId.FIND_USAGE,
        ToolSetId.BUILD_PROJECT,
        ToolSetId.SYNC_PROJECT,
        ToolSetId.LOCATE_ANDROID_RESOURCES,
        ToolSetId.RESOLVE_RESOURCE,
        ToolSetId.RENDER_COMPOSE_PREVIEW,
        ToolSetId.CHECK_TODOS_AND_FIXMES,
        ToolSetId.COMPOSE_VISUAL_COMPARISON_JUDGE,
        ToolSetId.ASK_USER,
        ToolSetId.KNOWLEDGE_BASE,
        ToolSetId.UPDATE_PROGRESS_UI,
        ToolSetId.VERSION_LOOKUP,
        ToolSetId.ADB_PULL,
        ToolSetId.LOGCAT,
      )

    // Empty, so no fixed sub-agents are configured; delegation is switched on separately below.
    val subAgents = listOf<AgentConfiguration>()

    // Removes the persona, domain and project-structure sections, and puts the migration
    // instructions in place of the system instructions.
    val promptOperation =
      PromptSectionOperationBuilder.build {
        remove(PromptSectionType.PERSONA)
        replace(PromptSectionType.SYSTEM_INSTRUCTIONS, domainInstructions)
        remove(PromptSectionType.DOMAIN_INSTRUCTIONS)
        remove(PromptSectionType.PROJECT_STRUCTURE)
      }

    val managerDescription =
      "Orchestrates the migration of Android XML layouts to Jetpack Compose by discovering " +
        "layout candidates, aligning with the user, planning, and delegating execution."

    // The prompt edits are wrapped with progress UI under the same step title that was registered
    // above.
    return AgentConfigurations.customAgent(
        withProgressUi(promptOperation, "View to Compose Migration"),
        toolSets = toolSets,
        subAgents = subAgents,
        includeThinker = true,
        enableDelegation = true,
        agentToolInfo =
          AgentToolInfo(
            name = "migrate_layout_to_compose",
            description = "Migrates Android XML layouts to Jetpack Compose.",
            useCase = managerDescription,
            expectedOutputFormatAndStyleGuide = "The result of the migration workflow.",
          ),
        subAgentPermissions = LayoutMigrationConstants.EXECUTION_SUBAGENT_PERMISSIONS,
      )
  }

  /**
   * Checks if the migration skill is supported in the current environment.
   */
  fun isSupported(project: Project): Boolean {
    // Returns early when the skills are unavailable, so the build system is only detected when
    // they are available.
    val areSkillsAvailable = ViewsToComposeSkillProvider.areSkillsAvailable()
    if (!areSkillsAvailable) return false

    val buildSystem = AppMetadataGatherer.detectBuildSystem(project)
    // Only Gradle projects are supported; any other detected build system returns false.
    return buildSystem == BuildSystem.GRADLE
  }
}
