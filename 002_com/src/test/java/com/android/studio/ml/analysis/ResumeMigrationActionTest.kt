/*
 * Checks the resume-migration action in a fresh project. The action starts out not offered,
 * because no import artifacts exist. Once an artifact file and the pacing and source-type
 * properties are stored, it becomes enabled. When performed, it starts one conversation, and the
 * test checks that conversation's query and system instructions. Field initializers point the
 * scripted model service at a script before the project opens, and tear-down waits for turns to
 * end before clearing the property and closing the project.
 */
package com.android.studio.ml.analysis

import com.google.studiobot.agentsdk.conversations.ConversationManager
import com.google.studiobot.agentsdk.conversations.awaitTurnsEnded
import com.google.studiobot.agentsdk.impl.BuiltInConversation
import com.google.studiobot.agentsdk.prompt.PromptSectionType
import com.google.studiobot.agentsdk.trajectory.UserQueryStep
import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.project.impl.ProjectManagerImpl
import java.nio.file.Files
import modelservice.ScriptedModelService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Resuming a migration: offered once `.migration/import` holds artifacts; starts the import agent on a resume prompt. */
class ResumeMigrationActionTest {
  private val dir = Files.createTempDirectory("resume-migration").also {
    System.setProperty(ScriptedModelService.SCRIPT_PROPERTY, Files.writeString(it.resolve("script.txt"), "@@@ text\nResuming.").toString())
    ScriptedModelService.reset()
  }
  private val project = ProjectManagerImpl.openProject(dir)

  @After
  fun tearDown() {
    awaitTurnsEnded()
    System.clearProperty(ScriptedModelService.SCRIPT_PROPERTY)
    ProjectManagerImpl.closeProject(project)
  }

  /**
   * A new event for each check, so the presentation set by one update is not reused by the next.
   */
  private fun event(): AnActionEvent {
    val action = ActionManager.getInstance().getAction("Gemini.ResumeMigrationAction")!!
    val context = SimpleDataContext.builder().add(CommonDataKeys.PROJECT, project).build()
    return AnActionEvent.createEvent(action, context, null, "MainMenu", ActionUiKind.NONE, null)
  }

  @Test
  fun resumesWithArtifactsAndStoredPacing() {
    val action = ActionManager.getInstance().getAction("Gemini.ResumeMigrationAction")!!
    // Before any artifact exists under `.migration/import`, the action must not be enabled and
    // visible.
    assertFalse(event().also { action.update(it) }.presentation.isEnabledAndVisible)

    Files.createDirectories(dir.resolve(".migration/import"))
    Files.writeString(dir.resolve(".migration/import/feature_specification.md"), "# Features")
    // These stored properties feed the system instructions checked below: INTERACTIVE pacing and a
    // Flutter source type.
    PropertiesComponent.getInstance(project).setValue(ResumeMigrationAction.MIGRATION_PACING_PROPERTY_KEY, "INTERACTIVE")
    PropertiesComponent.getInstance(project).setValue("GEMINI_MIGRATION_SOURCE_PROJECT_TYPE", "FLUTTER_PROJECT")
    val event = event().also { action.update(it) }
    assertTrue(event.presentation.isEnabledAndVisible)
    ActionUtil.performAction(action, event)

    var conversation: BuiltInConversation? = null
    // Up to 100 polls of 50 ms while no user query is present, so the wait is about 5 s at most.
    repeat(100) {
      conversation = ConversationManager.getInstance(project).conversations.singleOrNull() as BuiltInConversation?
      if (conversation?.trajectory?.steps?.any { it is UserQueryStep } != true) Thread.sleep(50)
    }
    assertEquals("Resume project migration.", conversation!!.trajectory.steps.filterIsInstance<UserQueryStep>().first().text)
    // Both !! make the test fail at once if the section is absent or yields null.
    val instructions = conversation!!.agentConfiguration.systemPrompt[PromptSectionType.SYSTEM_INSTRUCTIONS]!!.apply(null)!!
    assertTrue(instructions.contains("Migration Pacing: Interactive"))
    assertTrue(instructions.contains("migrate the existing Flutter app"))
    // No source project link was stored, and the instructions must say so.
    assertTrue(instructions.contains("source project link is missing"))
  }
}
