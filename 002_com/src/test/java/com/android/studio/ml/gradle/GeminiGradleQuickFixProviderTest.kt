/*
 * Tests the Gemini quick fix for Gradle build issues: an error event gets a fix whose action
 * starts a conversation, and a warning gets none. The script property is set while the dir field
 * initializes, before the project opens, so the model has a one-line answer ready. firstQuery
 * polls ConversationManager until the first conversation shows its user query, because that
 * conversation may appear only after runQuickFix returns.
 */
package com.android.studio.ml.gradle

import com.android.tools.idea.gradle.project.build.events.GradleErrorQuickFixProvider
import com.android.tools.idea.gradle.util.GradleProjectSystemUtil
import com.google.studiobot.agentsdk.conversations.ConversationManager
import com.google.studiobot.agentsdk.conversations.awaitTurnsEnded
import com.google.studiobot.agentsdk.impl.BuiltInConversation
import com.google.studiobot.agentsdk.trajectory.UserQueryStep
import com.intellij.build.events.MessageEvent
import com.intellij.build.events.impl.MessageEventImpl
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskType
import com.intellij.openapi.project.impl.ProjectManagerImpl
import java.nio.file.Files
import modelservice.ScriptedModelService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class GeminiGradleQuickFixProviderTest {
  private val dir = Files.createTempDirectory("gradle-fix").also {
    // The scripted answer is Try this., and reset makes the service load the new script.
    System.setProperty(ScriptedModelService.SCRIPT_PROPERTY, Files.writeString(it.resolve("script.txt"), "@@@ text\nTry this.").toString())
    ScriptedModelService.reset()
  }
  private val project = ProjectManagerImpl.openProject(dir)
  /**
   * single picks the one registered provider that is a GeminiGradleQuickFixProvider.
   */
  private val provider = GradleErrorQuickFixProvider.EP_NAME.extensionList.single { it is GeminiGradleQuickFixProvider }
  /**
   * A Gradle EXECUTE_TASK id for this project is passed as the task the error came from.
   */
  private val buildTask = ExternalSystemTaskId.create(GradleProjectSystemUtil.GRADLE_SYSTEM_ID, ExternalSystemTaskType.EXECUTE_TASK, project)

  @After
  fun tearDown() {
    // Turns are awaited before the property is cleared, so a turn that is still running keeps its
    // script.
    awaitTurnsEnded()
    System.clearProperty(ScriptedModelService.SCRIPT_PROPERTY)
  }

  private fun error(kind: MessageEvent.Kind) =
    MessageEventImpl(":app:compileKotlin > [Task :app:compileKotlin]", kind, "Compiler", "Unresolved reference: foo", "e: Foo.kt:3:5 Unresolved reference: foo")

  @Test
  fun buildErrorFixAsksAboutTheError() {
    val fix = provider.createBuildIssueAdditionalQuickFix(error(MessageEvent.Kind.ERROR), buildTask)!!
    assertEquals(OpenStudioBotBuildIssueQuickFix.studioBotAskLinkId, fix.id)
    fix.runQuickFix(project, DataContext.EMPTY_CONTEXT)
    val query = firstQuery()
    assertTrue(query, query.contains("while building my project with Gradle. It happens in the task :app:compileKotlin."))
    assertTrue(query, query.contains("The error is: Unresolved reference: foo\n```\ne: Foo.kt:3:5 Unresolved reference: foo\n```"))
  }

  @Test
  fun warningsGetNoFix() {
    assertNull(provider.createBuildIssueAdditionalQuickFix(error(MessageEvent.Kind.WARNING), buildTask))
  }

  private fun firstQuery(): String {
    val manager = ConversationManager.getInstance(project)
    // 200 tries with a 50 ms sleep each give the conversation about 10 seconds to appear.
    repeat(200) {
      val conversation = manager.conversations.firstOrNull() as BuiltInConversation?
      val query = conversation?.trajectory?.steps?.filterIsInstance<UserQueryStep>()?.firstOrNull()
      if (query != null) return query.text
      Thread.sleep(50)
    }
    // This resolves to Kotlin's error, which throws IllegalStateException, because the class's own
    // error takes a MessageEvent.Kind.
    error("No conversation was started")
  }
}
