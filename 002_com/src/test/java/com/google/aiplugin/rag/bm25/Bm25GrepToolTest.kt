/*
 * Tests the grep tool, as offered by ToolRunner, on a small temporary project where the model
 * named in the conversation's ModelConfig changes the search. For gemini-2.5-pro, a query whose
 * words share no single line still finds files ranked by BM25 over a Lucene index on disk. For
 * gemini-3-pro, the same query is matched as a plain pattern. Each call builds a fresh tool
 * context and returns the text of the step's response, and the project is closed after each test.
 * A last test checks reciprocalRankFusion directly on two ranked lists.
 */
package com.google.aiplugin.rag.bm25

import com.google.aiplugin.rag.lucene.indexPath
import com.google.studiobot.agentsdk.impl.ConversationToolContext
import com.google.studiobot.agentsdk.impl.ToolRunner
import com.google.studiobot.agentsdk.models.ModelId
import com.google.studiobot.agentsdk.permissions.PermissionChecker
import com.google.studiobot.agentsdk.permissions.SharedPermissions
import com.google.studiobot.agentsdk.tools.SessionStorage
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.datamodel.data.BlobFactory
import com.google.studiobot.datamodel.models.ModelConfig
import com.intellij.openapi.project.impl.ProjectManagerImpl
import java.nio.file.Files
import kotlin.io.path.listDirectoryEntries
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class Bm25GrepToolTest {
  private val dir = Files.createTempDirectory("bm25-grep").also {
    Files.createDirectories(it.resolve("src"))
    // Engine.kt holds both query words, flux twice; Notes.md holds only flux; Other.kt holds
    // neither, so it must not appear.
    Files.writeString(it.resolve("src/Engine.kt"), "// The quantum engine\nclass Engine {\n  val flux = 1 // flux of the quantum core\n}\n")
    Files.writeString(it.resolve("src/Notes.md"), "Notes about flux.\n")
    Files.writeString(it.resolve("src/Other.kt"), "class Other\n")
  }
  private val project = ProjectManagerImpl.openProject(dir)

  @After
  fun tearDown() = ProjectManagerImpl.closeProject(project)

  /** Runs `grep` as the registered tools provider offers it, for a conversation on [model]. */
  private fun grep(argsJson: String, model: String): String = runBlocking {
    val tool = ToolRunner.availableTools(project, null).single { it.name == "grep" }
    val permissions = SharedPermissions.DEFAULT
    val context =
      ConversationToolContext(
        project, "test", CoroutineScope(SupervisorJob() + Dispatchers.Default),
        PermissionChecker(PermissionChecker.Context(project), permissions),
        BlobFactory(), ModelConfig(ModelId(model)), SessionStorage(dir.resolve(".session")),
      )
    val step = MutableToolCallStep("1", "grep", argsJson)
    ToolRunner.run(tool, context, step, Trajectory("test"))
    step.response!!.text
  }

  @Test
  fun bm25RanksTheFileWithTheQueryWordsFirst() {
    // No line holds "flux quantum", so grep alone finds nothing; BM25 finds the files by their words.
    val text = grep("""{"pattern": "flux quantum"}""", "gemini-2.5-pro")
    // The range check fails if Engine.kt is missing (index -1), if Notes.md is missing (an empty
    // range 0 until -1), or if Notes.md comes first.
    assertTrue(text, text.indexOf("src/Engine.kt") in 0 until text.indexOf("src/Notes.md"))
    assertTrue(text, text.contains("3: val flux = 1 // flux of the quantum core"))
    assertTrue(text, !text.contains("Other.kt"))
    // The host indexed the project's files into the Lucene index on disk.
    assertTrue(Bm25IndexExtension.INDEX_ID.indexPath.listDirectoryEntries("segments_*").isNotEmpty())
  }

  @Test
  fun laterModelsGetPlainGrep() {
    // On gemini-3-pro the words are one pattern, and no line contains "flux quantum".
    assertEquals("No matches found for 'flux quantum'.", grep("""{"pattern": "flux quantum"}""", "gemini-3-pro"))
    // flu+x is a regular expression here, and the *.kt filter keeps Notes.md out even though it
    // mentions flux.
    val text = grep("""{"pattern": "flu+x", "fileFilter": "*.kt"}""", "gemini-3-pro")
    assertTrue(text, text.contains("3: val flux = 1 // flux of the quantum core") && !text.contains("Notes.md"))
  }

  @Test
  fun reciprocalRankFusionFavoursItemsRankedHighInBothLists() {
    // The expected order holds for any score that adds a positive amount per list, falling with
    // rank: b (2nd and 1st) beats a (1st and 3rd), both beat d (2nd once), and d beats c (3rd
    // once).
    assertEquals(listOf("b", "a", "d", "c"), reciprocalRankFusion(listOf(listOf("a", "b", "c"), listOf("b", "d", "a"))))
  }
}
