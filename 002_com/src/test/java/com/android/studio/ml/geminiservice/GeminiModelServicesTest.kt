/*
 * Tests the name suggestions of GeminiModelServices against ScriptedModelService. A script file
 * set as a system property supplies one text reply. The test waits for AI availability, asks the
 * project service for names, and checks both the parsed names and the request the model received.
 */
package com.android.studio.ml.geminiservice

import com.android.studio.ml.bot.agents.AiAvailability
import com.android.studio.ml.bot.agents.AiAvailabilityService
import com.google.studiobot.agentsdk.models.ModelApiProvider
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import java.nio.file.Files
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import modelservice.ScriptedModelService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class GeminiModelServicesTest {
  @After
  fun tearDown() {
    System.clearProperty(ScriptedModelService.SCRIPT_PROPERTY)
  }

  /** The model's lines become names; keywords, non-identifiers and repeats are dropped. */
  @Test
  fun suggestsNamesFromOneShotModelRun() = runBlocking {
    val dir = Files.createTempDirectory("rename")
    // A one-function Kotlin file supplies the PSI file and the text that the rename call needs.
    val source = Files.writeString(dir.resolve("A.kt"), "fun g(n: String) = n\n")
    val script = Files.writeString(dir.resolve("script.txt"), "@@@ text\ngreet\nclass\n2bad\nsay hello\ngreet\n")
    System.setProperty(ScriptedModelService.SCRIPT_PROPERTY, script.toString())
    ScriptedModelService.reset()
    val project = ProjectManagerImpl.openProject(dir)
    ModelApiProvider.hasAnyModel()
    // The service is used only after AI reports Available; if that takes more than 10 seconds, the
    // timeout fails the test.
    withTimeout(10_000) { AiAvailabilityService.getInstance().availability.first { it == AiAvailability.Available } }
    val services = project.getService(GeminiModelServices::class.java)
    val psi = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().refreshAndFindFileByNioFile(source)!!)!!

    val (names, metrics) = services.renameWithStudioBot(psi, "text/x-kotlin", psi.text!!, "g", listOf("g"))
    // Of greet, class, 2bad, say hello and greet, only one greet is kept; say hello contains a
    // space.
    assertEquals(setOf("greet"), names)
    assertTrue(ScriptedModelService.receivedRequests.single().systemPrompt.contains(AIPreambles.RENAME_EXCLUDE))
    // promptSize must equal the length of the system prompt plus the text of the single message in
    // the one request the model got.
    assertEquals(ScriptedModelService.receivedRequests.single().let { it.systemPrompt + it.messages.single().text }.length, metrics.promptSize)
    // No code completion model is set, so the completion path suggests nothing.
    assertEquals(emptySet<String>(), services.renameWithCodeCompletion("text/x-kotlin", "val ", " = 1").first)
  }
}
