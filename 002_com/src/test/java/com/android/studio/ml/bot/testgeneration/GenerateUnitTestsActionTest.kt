/*
 * Runs the generate-unit-tests action from an editor-popup context, first on a main source file
 * and then on a test file. It checks the label each file gets and the query of the conversation
 * each run starts. Fixture files sit under `src/main` and `src/test`. The scripted model service
 * is pointed at a script before the project opens.
 */
package com.android.studio.ml.bot.testgeneration

import com.google.studiobot.agentsdk.conversations.ConversationManager
import com.google.studiobot.agentsdk.conversations.awaitTurnsEnded
import com.google.studiobot.agentsdk.impl.BuiltInConversation
import com.google.studiobot.agentsdk.trajectory.UserQueryStep
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import java.nio.file.Files
import modelservice.ScriptedModelService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The editor's "generate unit tests" action, run on a Kotlin file the way its popup menu runs it. */
class GenerateUnitTestsActionTest {
  private val dir = Files.createTempDirectory("testgen").also {
    Files.createDirectories(it.resolve("src/main"))
    Files.createDirectories(it.resolve("src/test"))
    Files.writeString(it.resolve("src/main/Foo.kt"), "class Foo { fun twice(x: Int) = 2 * x }\n")
    Files.writeString(it.resolve("src/test/FooTest.kt"), "class FooTest\n")
    System.setProperty(ScriptedModelService.SCRIPT_PROPERTY, Files.writeString(it.resolve("script.txt"), "@@@ text\nHere are tests.").toString())
    ScriptedModelService.reset()
  }
  private val project: Project = ProjectManagerImpl.openProject(dir)

  @After
  fun tearDown() {
    // Waits for turns to end before the script property goes away.
    awaitTurnsEnded()
    System.clearProperty(ScriptedModelService.SCRIPT_PROPERTY)
  }

  /**
   * Builds a popup-style context with the project, virtual file and PSI file. It asserts the
   * action is enabled after its update, performs it and returns the label that update chose.
   */
  private fun runOn(path: String): String? {
    val action = ActionManager.getInstance().getAction("StudioBot.GenerateUnitTests")!!
    val file = LocalFileSystem.getInstance().refreshAndFindFileByPath(dir.resolve(path).toString())!!
    val context = SimpleDataContext.builder()
      .add(CommonDataKeys.PROJECT, project)
      .add(CommonDataKeys.VIRTUAL_FILE, file)
      .add(CommonDataKeys.PSI_FILE, PsiManager.getInstance(project).findFile(file))
      .build()
    val event = AnActionEvent.createEvent(action, context, null, "EditorPopup", ActionUiKind.POPUP, null)
    assertTrue(ActionUtil.lastUpdateAndCheckDumb(action, event, true))
    ActionUtil.performAction(action, event)
    return event.presentation.text
  }

  @Test
  fun generatesTestsForFileAndUpdatesTestFiles() {
    assertEquals("Generate Unit Tests with AI", runOn("src/main/Foo.kt"))
    awaitQuery { it == "Generate Unit Tests for Foo.kt" }
    // Both conversations stay open, so this query must be told apart from the first one; a prefix
    // match is used for the test file.
    assertEquals("Update Unit Tests with AI", runOn("src/test/FooTest.kt"))
    awaitQuery { it.startsWith("Update Unit Tests for FooTest.kt by adding missing unit tests") }
  }

  /** Waits until a conversation starts with a query that [matches]. */
  private fun awaitQuery(matches: (String) -> Boolean) {
    val manager = ConversationManager.getInstance(project)
    repeat(200) {
      // Each conversation is cast to BuiltInConversation; any other kind throws.
      val texts = manager.conversations.mapNotNull { c ->
        (c as BuiltInConversation).trajectory.steps.filterIsInstance<UserQueryStep>().firstOrNull()?.text
      }
      if (texts.any(matches)) return
      Thread.sleep(50)
    }
    error("No matching conversation was started")
  }
}
