/*
 * Checks the generate-previews action from an editor popup. On a file with a composable that lacks
 * a preview, the action is enabled. Once performed, it starts a conversation whose first query
 * names that composable and references the file and the preview skill. A second test checks that
 * findComposableFunctions does not take a preview whose name holds parentheses as a target.
 */
package com.android.studio.ml.designer.compose.preview.agents.actions

import com.google.studiobot.agentsdk.conversations.ConversationManager
import com.google.studiobot.agentsdk.conversations.awaitTurnsEnded
import com.google.studiobot.agentsdk.impl.BuiltInConversation
import com.google.studiobot.agentsdk.trajectory.UserQueryStep
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import java.nio.file.Files
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import modelservice.ScriptedModelService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class GenerateComposePreviewActionTest {
  /**
   * A new temporary folder per test, as JUnit builds a new instance for each.
   */
  private val dir = Files.createTempDirectory("generate-preview")

  @After
  fun tearDown() {
    awaitTurnsEnded()
    System.clearProperty(ScriptedModelService.SCRIPT_PROPERTY)
    ScriptedModelService.reset()
  }

  @Test
  fun actionOnAFileWithComposablesStartsAConversationAskingForTheirPreviews() = runBlocking {
    System.setProperty(ScriptedModelService.SCRIPT_PROPERTY, Files.writeString(dir.resolve("script.txt"), "@@@ text\nAdded.").toString())
    ScriptedModelService.reset()
    // Greeting has no preview and GreetingPreview is one, so only Greeting should be asked for.
    Files.writeString(
      dir.resolve("Main.kt"),
      "@Composable\nfun Greeting(name: String) {}\n\n@Preview\n@Composable\nprivate fun GreetingPreview() {}\n",
    )
    val project = ProjectManagerImpl.openProject(dir)
    val file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(dir.resolve("Main.kt"))
    val action = ActionManager.getInstance().getAction("Android.Designer.GenerateComposePreviewsAction")!!
    val context = SimpleDataContext.builder().add(CommonDataKeys.PROJECT, project).add(CommonDataKeys.VIRTUAL_FILE, file).build()
    val event = AnActionEvent.createEvent(action, context, null, ActionPlaces.EDITOR_POPUP, ActionUiKind.POPUP, null)
    // update runs before actionPerformed, as the action system would run them.
    action.update(event)
    assertTrue(event.presentation.isEnabledAndVisible)
    action.actionPerformed(event)

    // Polls every 50 ms, for at most 30 s, for the first conversation whose first step is a user
    // query.
    val query =
      withTimeout(30_000) {
        var step: UserQueryStep? = null
        while (step == null) {
          delay(50)
          step = ConversationManager.getInstance(project).conversations
            .filterIsInstance<BuiltInConversation>()
            .firstNotNullOfOrNull { it.trajectory.steps.firstOrNull() as? UserQueryStep }
        }
        step
      }
    assertEquals("Generate Compose previews for `Greeting` in Main.kt.", query.text)
    // The first reference is the source file and the second is the skill's SKILL.md.
    val references = query.payloads.filterIsInstance<UserQueryStep.UserQueryPayload.Reference>()
    assertEquals(file!!.path, references[0].filePath)
    assertTrue(references[1].text, references[1].text.endsWith("compose-preview-generator/SKILL.md"))
  }

  @Test
  fun previewWithParenthesisInItsNameIsNotATarget() {
    // GreetingPreview carries a `@Preview` whose name holds parentheses; only Greeting is expected
    // back.
    val source = "@Composable\nfun Greeting() {}\n\n@Preview(name = \"Dark (night)\")\n@Composable\nfun GreetingPreview() {}\n"
    assertEquals(listOf("Greeting"), findComposableFunctions(source))
  }
}
