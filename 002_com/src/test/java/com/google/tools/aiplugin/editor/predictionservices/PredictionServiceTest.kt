/*
 * Tests PredictionService end to end, with ScriptedModelService answering from a script file.
 * withEditedFile writes the script and a small source file, opens the folder as a project, makes
 * two inserts and waits until the predictor's history shows them; only then does it run the test's
 * check with the document text. The tests then force predictions and compare the result or the
 * failure type. tearDown clears the script property, resets the scripted service and closes the
 * project opened on this folder.
 */
package com.google.tools.aiplugin.editor.predictionservices

import com.google.tools.aiplugin.editor.prediction.FailType
import com.google.tools.aiplugin.editor.prediction.ForcePredictResult
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import modelservice.ScriptedModelService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PredictionServiceTest {
  /**
   * A new temporary folder for each test instance holds the script and the project.
   */
  private val dir: Path = Files.createTempDirectory("nep")
  private val script: Path = dir.resolve("script.txt")

  @After
  fun tearDown() {
    System.clearProperty(ScriptedModelService.SCRIPT_PROPERTY)
    ScriptedModelService.reset()
    // Only projects whose base path is this test's folder are closed.
    ProjectManagerImpl.openProjects.filter { it.basePath == dir.toString() }.forEach(ProjectManagerImpl::closeProject)
  }

  /** Opens [dir] as a project, makes two edits in `src/Greeter.kt` and runs [check] on its service. */
  private fun withEditedFile(reply: String, check: suspend (PredictionService, String) -> Unit) {
    Files.writeString(script, reply)
    // Set, and the service reset, before the project opens, so predictions use this reply.
    System.setProperty(ScriptedModelService.SCRIPT_PROPERTY, script.toString())
    ScriptedModelService.reset()
    val source = dir.resolve("src/Greeter.kt")
    Files.createDirectories(source.parent)
    Files.writeString(source, "fun greet() {\n  println(\"hi\")\n}\n")
    val project = ProjectManagerImpl.openProject(dir)
    runBlocking {
      ProjectManagerImpl.awaitStartup(project)
      val service = PredictionService.getInstance(project)
      val document = FileDocumentManager.getInstance().getDocument(LocalFileSystem.getInstance().refreshAndFindFileByNioFile(source)!!)!!
      // In "fun greet() {" offset 10 falls right after "(", which gives "fun greet(name)"; 14 is
      // 10 plus the four letters of "name", which gives "fun greet(name: String)".
      document.insertString(10, "name")
      document.insertString(14, ": String")
      // Loops every 20 ms, for at most 10 seconds, until the history has an edited document for
      // this path; a read that throws counts as not yet.
      withTimeout(10_000) {
        // The history belongs to the predictor's loop; a read that meets a change is tried again.
        while (runCatching { service.predictor.history.events().none { it.path == source.toString() && it.edits.isNotEmpty() } }.getOrDefault(true)) delay(20)
      }
      // The check gets the text after both inserts.
      check(service, document.text)
    }
  }

  @Test
  fun forcedPredictionAfterEditsGivesTheModelsPatch() {
    // A text block with the reason, then the DIFF section with a one-hunk patch; ${'$'} puts a
    // literal dollar sign in the raw string.
    val reply =
      """
      @@@ text
      Use the new parameter.
      ==== DIFF ====
      --- src/Greeter.kt
      +++ src/Greeter.kt
      @@ -1,3 +1,3 @@
       fun greet(name: String) {
      -  println("hi")
      +  println("hi ${'$'}name")
       }
      """.trimIndent()
    withEditedFile(reply) { service, text ->
      assertEquals(ForcePredictResult.Success, service.forcePredict())
      // The prediction arrives apart from forcePredict's result, so its state is polled every 20
      // ms for at most 10 seconds.
      val prediction = withTimeout(10_000) { while (service.latestPredictionState.value == null) delay(20); service.latestPredictionState.value!! }
      assertEquals("Use the new parameter.", prediction.reason)
      assertEquals("fun greet(name: String) {\n  println(\"hi \$name\")\n}\n", prediction.diff.patch.apply(text))
      // The prompt holds the edit and the current text.
      val prompt = ScriptedModelService.receivedRequests.single().messages.single().text
      // The edit in the prompt goes from the text after the first insert to the text after the
      // second.
      assertTrue(prompt, prompt.contains("-fun greet(name) {\n+fun greet(name: String) {") && prompt.contains(text.trimEnd()))
    }
  }

  @Test
  fun answersWithoutADiffOrWithContextNotInTheFileFail() {
    // Two text replies, the second a patch whose context line, fun other(), is not in the file.
    val reply =
      """
      @@@ text
      Nothing to say.
      @@@ text
      ==== DIFF ====
      --- src/Greeter.kt
      +++ src/Greeter.kt
      @@ -1,2 +1,2 @@
       fun other() {
      -  println("hi")
      +  println("bye")
      """.trimIndent()
    withEditedFile(reply) { service, _ ->
      assertEquals(ForcePredictResult.Fail(FailType.PARSE), service.forcePredict())
      assertEquals(ForcePredictResult.Fail(FailType.REPAIR), service.forcePredict())
      assertEquals(ForcePredictResult.Fail(FailType.MODEL), service.forcePredict())
    }
  }
}
