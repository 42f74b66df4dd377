/*
 * Checks the quick new-project action, which reads the user's request from standard input. A blank
 * request starts nothing. A real request starts exactly one conversation: its first user query is
 * the request, and its agent has the plan and delete-file tool sets but not the task tool set. It
 * also switches on the new-project skill setting. runWithInput replaces System.in with the given
 * text and performs the action as if chosen from the main menu, with only the project in the data
 * context. tearDown waits for turns to end before restoring stdin, clearing the script property
 * and closing the project.
 */
package com.android.studio.ml.npa

import com.google.studiobot.agentsdk.conversations.ConversationManager
import com.google.studiobot.agentsdk.conversations.awaitTurnsEnded
import com.google.studiobot.agentsdk.impl.BuiltInConversation
import com.google.studiobot.agentsdk.trajectory.UserQueryStep
import com.google.studiobot.datamodel.tools.ToolSetId
import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.project.impl.ProjectManagerImpl
import java.io.ByteArrayInputStream
import java.nio.file.Files
import modelservice.ScriptedModelService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The quick new-project action: the typed request starts a conversation with the new-project agent. */
class RunNewProjectAgentActionTest {
  private val dir = Files.createTempDirectory("npa-action").also {
    System.setProperty(ScriptedModelService.SCRIPT_PROPERTY, Files.writeString(it.resolve("script.txt"), "@@@ text\nPlanning.").toString())
    ScriptedModelService.reset()
  }
  private val project = ProjectManagerImpl.openProject(dir)
  /**
   * The real standard input is saved at construction so tearDown can put it back after
   * runWithInput has replaced it.
   */
  private val stdin = System.`in`

  @After
  fun tearDown() {
    awaitTurnsEnded()
    System.setIn(stdin)
    System.clearProperty(ScriptedModelService.SCRIPT_PROPERTY)
    ProjectManagerImpl.closeProject(project)
  }

  private fun runWithInput(input: String) {
    System.setIn(ByteArrayInputStream(input.toByteArray()))
    val action = ActionManager.getInstance().getAction("Gemini.RunNewProjectAgentAction")!!
    val context = SimpleDataContext.builder().add(CommonDataKeys.PROJECT, project).build()
    ActionUtil.performAction(action, AnActionEvent.createEvent(action, context, null, "MainMenu", ActionUiKind.NONE, null))
  }

  @Test
  fun requestStartsConversationWithNewProjectAgent() {
    // A request of only spaces and a newline must not start a conversation.
    runWithInput("   \n")
    assertEquals(emptyList<Any>(), ConversationManager.getInstance(project).conversations.toList())

    runWithInput("A todo app\n")
    val conversation = ConversationManager.getInstance(project).conversations.single() as BuiltInConversation
    // Waits up to 100 × 50 ms for the user query step; if it never appears, the assertion on the
    // next line is what fails.
    repeat(100) { if (conversation.trajectory.steps.none { it is UserQueryStep }) Thread.sleep(50) }
    // The newline that ended the input is not part of the query.
    assertEquals("A todo app", conversation.trajectory.steps.filterIsInstance<UserQueryStep>().first().text)
    val tools = conversation.agentConfiguration.toolSets
    assertTrue(ToolSetId.NPA_PLAN_TOOLS in tools && ToolSetId.DELETE_FILE in tools && ToolSetId.TASK !in tools)
    assertTrue(PropertiesComponent.getInstance(project).getBoolean(NewProjectAgentSkillProvider.ENABLED_KEY, false))
  }
}
