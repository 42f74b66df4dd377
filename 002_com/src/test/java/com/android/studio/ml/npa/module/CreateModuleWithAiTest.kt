/*
 * Checks the create-module-with-AI action and its launcher. The action is enabled only in the
 * project that has Gradle settings. A blank request sends nothing to the model, and a real request
 * sends a system prompt that lists the modules included by settings.gradle.kts and names the
 * Kotlin DSL. Two projects are opened in subdirectories of one temp directory: one plain, one with
 * Kotlin DSL build files. tearDown waits for turns to end and then closes both projects.
 */
package com.android.studio.ml.npa.module

import com.google.studiobot.agentsdk.conversations.awaitTurnsEnded
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.project.impl.ProjectManagerImpl
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import modelservice.ScriptedModelService
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Create module with AI: offered on Gradle projects only; the request's instructions list the build's modules. */
class CreateModuleWithAiTest {
  private val dir = Files.createTempDirectory("create-module").also {
    System.setProperty(ScriptedModelService.SCRIPT_PROPERTY, Files.writeString(it.resolve("script.txt"), "@@@ text\nDone.").toString())
    ScriptedModelService.reset()
  }
  private val plain = ProjectManagerImpl.openProject(Files.createDirectory(dir.resolve("plain")))
  private val gradle = ProjectManagerImpl.openProject(
    Files.createDirectory(dir.resolve("gradle")).also {
      // The two include lines make ":app" and ":core:data" the modules the prompt is expected to
      // list.
      Files.writeString(it.resolve("settings.gradle.kts"), "rootProject.name = \"demo\"\ninclude(\":app\")\ninclude(\":core:data\")\n")
      Files.writeString(it.resolve("build.gradle.kts"), "")
    }
  )

  @After
  fun tearDown() {
    awaitTurnsEnded()
    System.clearProperty(ScriptedModelService.SCRIPT_PROPERTY)
    ProjectManagerImpl.closeProject(plain)
    ProjectManagerImpl.closeProject(gradle)
  }

  /**
   * Runs the action's update with a project-view popup event carrying only the project, and
   * reports whether the action would be shown and enabled.
   */
  private fun isEnabledIn(project: com.intellij.openapi.project.Project): Boolean {
    val action = ActionManager.getInstance().getAction("Gemini.CreateModuleWithAiAction")!!
    val context = SimpleDataContext.builder().add(CommonDataKeys.PROJECT, project).build()
    val event = AnActionEvent.createEvent(action, context, null, "ProjectViewPopup", ActionUiKind.NONE, null)
    action.update(event)
    return event.presentation.isEnabledAndVisible
  }

  @Test
  fun requestInstructionsListModules() {
    assertFalse(isEnabledIn(plain))
    assertTrue(isEnabledIn(gradle))

    runBlocking {
      // A blank request may return no job, so the call is joined only if it returns one.
      CreateModuleWithAiLauncher.getInstance(gradle).launchInBackground("   ", emptyList(), null, ActionSelectionSnapshot())?.join()
      // A real request must return a job; joining it waits until the launch has finished.
      CreateModuleWithAiLauncher.getInstance(gradle).launchInBackground("Add a settings screen", emptyList(), null, ActionSelectionSnapshot())!!.join()
    }
    repeat(100) { if (ScriptedModelService.receivedRequests.isEmpty()) Thread.sleep(50) }
    // single also proves that the blank request sent nothing to the model.
    val prompt = ScriptedModelService.receivedRequests.single().systemPrompt
    assertTrue(prompt, prompt.contains("- **Existing Modules**: `:app`, `:core:data`"))
    assertTrue(prompt.contains("Gradle Kotlin DSL (.gradle.kts)"))
  }
}
