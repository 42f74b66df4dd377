/*
 * Checks the view-to-Compose migration agent's config, built from small Gradle projects. The
 * replaced system instructions must carry the artifacts path, the project facts and the closing
 * text. The tool set must include the visual comparison judge, and the appended tool instructions
 * must name the progress list that the progress service then validates. A second test checks
 * module parsing for an include spread over several lines.
 */
package com.android.studio.ml.designer.compose.preview.agents

import com.google.studiobot.agentsdk.progressui.ProgressStep
import com.google.studiobot.agentsdk.progressui.ProgressStepStatus
import com.google.studiobot.agentsdk.progressui.ProgressUiService
import com.google.studiobot.agentsdk.prompt.PromptSectionOp
import com.google.studiobot.agentsdk.prompt.PromptSectionType
import com.google.studiobot.datamodel.tools.ToolSetId
import com.intellij.openapi.project.impl.ProjectManagerImpl
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MigrateLayoutToComposeAgentV2Test {
  @Test
  fun agentConfigCarriesThePromptWithAppFactsArtifactsPathAndProgressRules() = runBlocking {
    val dir = Files.createTempDirectory("migrate")
    Files.writeString(dir.resolve("settings.gradle"), "rootProject.name = 'Shop'\ninclude ':app', ':feature'\n")
    Files.createDirectories(dir.resolve("app/src/main/res/layout"))
    // A single layout file, counted as `XML layouts: 1` below.
    Files.writeString(dir.resolve("app/src/main/res/layout/activity_main.xml"), "<LinearLayout/>\n")
    val project = ProjectManagerImpl.openProject(dir)
    assertTrue(MigrateLayoutToComposeAgentV2.isSupported(project))

    val config = MigrateLayoutToComposeAgentV2.createAgentConfig(project, MigrationOptions(autoApprovePlan = true))
    // The cast fails unless the system instructions section is a Replace.
    val prompt = (config.systemPrompt.getValue(PromptSectionType.SYSTEM_INSTRUCTIONS) as PromptSectionOp.Replace).text
    assertTrue(prompt, prompt.contains("${project.basePath}/.migration/views-to-compose"))
    assertTrue(prompt, prompt.contains("Project: Shop\nBuild system: GRADLE\nModules: app, feature\nXML layouts: 1"))
    // With autoApprovePlan set, the prompt must end by telling the agent to carry on through every
    // phase.
    assertTrue(prompt, prompt.endsWith("go on\nwith each phase and report at the end.\n"))
    assertTrue(ToolSetId.COMPOSE_VISUAL_COMPARISON_JUDGE in config.toolSets)
    val toolInstructions = config.systemPrompt.getValue(PromptSectionType.TOOL_INSTRUCTIONS) as PromptSectionOp.Append
    assertTrue(toolInstructions.text.contains("\"View to Compose Migration\" with the `update_progress_ui` tool"))

    val progress = ProgressUiService.getInstance(project)
    val plan = ProgressStep("Plan", ProgressStepStatus.DONE)
    // validate returns null for an accepted list and a message otherwise.
    assertEquals(null, progress.validate("View to Compose Migration", listOf(plan, ProgressStep("Migrate", ProgressStepStatus.IN_PROGRESS))))
    // Verify is DONE while the earlier Migrate is still PENDING, which is refused.
    assertEquals(
      "Step 'Verify' can't start before 'Migrate' is done.",
      progress.validate(
        "View to Compose Migration",
        listOf(plan, ProgressStep("Migrate", ProgressStepStatus.PENDING), ProgressStep("Verify", ProgressStepStatus.DONE)),
      ),
    )
  }

  @Test
  fun promptListsModulesOfMultiLineIncludesButNotIncludedBuilds() = runBlocking {
    val dir = Files.createTempDirectory("migrate")
    // The include continues onto the next line after a comma, and `includeBuild 'build-logic'`
    // must not be listed as a module.
    Files.writeString(dir.resolve("settings.gradle"), "pluginManagement {\n  includeBuild 'build-logic'\n}\ninclude ':app',\n    ':feature'\n")
    val project = ProjectManagerImpl.openProject(dir)
    val config = MigrateLayoutToComposeAgentV2.createAgentConfig(project)
    val prompt = (config.systemPrompt.getValue(PromptSectionType.SYSTEM_INSTRUCTIONS) as PromptSectionOp.Replace).text
    assertTrue(prompt, prompt.contains("\nModules: app, feature\n"))
  }
}
