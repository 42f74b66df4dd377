/*
 * Runs the /review command through the chat service on a throwaway git repository, with the
 * model's replies read in order from a script file named by a system property. chat opens the
 * project, submits the query in a new conversation and waits for its turn to end. awaitReview then
 * polls the project's change-review folder until the written review parses and is complete. The
 * second test follows one review from the chat link to the persisted data, then runs a guided
 * walkthrough that uses the rest of the same script.
 */
package com.google.tools.aiplugin.editor.changereview.commands

import com.google.studiobot.agentsdk.conversations.ConversationManager
import com.google.studiobot.agentsdk.conversations.awaitTurnsEnded
import com.google.studiobot.agentsdk.trajectory.ModelResponseStep
import com.google.studiobot.agentsdk.trajectory.ToolCallStep
import com.google.studiobot.ui.api.AgentTarget
import com.google.studiobot.ui.api.ChatInToolWindowResult
import com.google.studiobot.ui.api.ChatInteractionService
import com.google.studiobot.ui.api.ConversationTarget
import com.google.tools.aiplugin.editor.changereview.agent.ChangeReviewAgentMode
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewLauncher
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewStoreManager
import com.google.tools.aiplugin.editor.changereview.session.PersistedData
import com.google.tools.aiplugin.editor.changereview.session.ReviewGenerationProgress
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import modelservice.ScriptedModelService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The `/review` command run in chat on a git repository, with the model stand-in's scripted replies. */
class ChangeReviewSlashCommandTest {
  private val dir: Path = Files.createTempDirectory("review-test")

  /**
   * Waits for conversation turns to end before clearing the script, so no turn still running sees
   * it removed.
   */
  @After
  fun tearDown() {
    awaitTurnsEnded()
    System.clearProperty(ScriptedModelService.SCRIPT_PROPERTY)
    ScriptedModelService.reset()
  }

  /**
   * Sets the commit identity on the command line so commits work without git configuration; a
   * nonzero exit fails with git's error output.
   */
  private fun git(vararg args: String) {
    val process = ProcessBuilder(listOf("git", "-c", "user.name=t", "-c", "user.email=t@t") + args).directory(dir.toFile()).start()
    check(process.waitFor() == 0) { process.errorStream.bufferedReader().readText() }
  }

  /** Runs [query] in a new conversation; returns the project and the answers shown there. */
  private fun chat(script: String, query: String): Pair<Project, List<String>> = runBlocking {
    // Writes the script to a temporary file and points the property at its path, then resets the
    // scripted service so it starts on this script.
    System.setProperty(ScriptedModelService.SCRIPT_PROPERTY, Files.writeString(Files.createTempFile("review-script", ".txt"), script).toString())
    ScriptedModelService.reset()
    val project = ProjectManagerImpl.openProject(dir)
    val result =
      ChatInteractionService.getInstance(project)
        .submitQueryInToolWindow(query, conversationTarget = ConversationTarget.NewConversation(AgentTarget.LastSelected))
    val id = (result as ChatInToolWindowResult.Success).conversationId
    val conversation = ConversationManager.getInstance(project).getConversation(id)!!
    conversation.metadata.first { !it.status.isRunning }
    // Only model responses with text count as answers; tool calls are left out.
    project to conversation.state.value.steps.filterIsInstance<ModelResponseStep>().mapNotNull { it.text }
  }

  @Test
  fun `git without a reference answers that it needs one`() {
    // Exactly one answer is expected, the --git error, and the scripted text is not among the
    // answers.
    val (_, answers) = chat("@@@ text\nunused", "/review --git")
    assertTrue(answers.toString(), answers.single().startsWith("The --git option requires at least one git reference"))
  }

  @Test
  fun `local review records the scripted summary and suggestions and searches the changed files`() {
    Files.createDirectories(dir.resolve("src"))
    Files.writeString(dir.resolve("src/A.kt"), "class A\n")
    Files.writeString(dir.resolve("src/B.kt"), "class B\n")
    // Commits both files and then edits them in the working tree, so a local review sees two
    // changed files.
    git("init", "-q")
    git("add", ".")
    git("commit", "-q", "-m", "initial")
    Files.writeString(dir.resolve("src/A.kt"), "class A\n\nfun plantedNeedle() = 1\n")
    Files.writeString(dir.resolve("src/B.kt"), "class B {\n  val b = 2\n}\n")
    val suggestion = { n: Int ->
      """{"summary": "Fix $n", "fixPrompt": "Do fix $n", "description": "Problem $n", "importance": "MAJOR", "locations": [{"filePath": "${dir.resolve("src/A.kt")}", "startLine": 3}]}"""
    }
    // Entries up to the Overview text serve the review; the theme, text and diff entries after it
    // serve the guided walkthrough started later, so that walkthrough must run after the review
    // has used its part.
    val script =
      """
      |@@@ tool change_review_text
      |{"text": "Both files change."}
      |@@@ tool change_review_suggestion
      |${suggestion(1)}
      |@@@ tool change_review_suggestion
      |${suggestion(2)}
      |@@@ tool search_review_content
      |{"pattern": "plantedNeedle"}
      |@@@ text
      |## Overview
      |Both files change.
      |@@@ tool change_review_theme
      |{"title": "Two small changes", "importance": "MAJOR", "chunkIds": [0, 1]}
      |@@@ text
      |Themes done.
      |@@@ tool change_review_text
      |{"text": "A gains a function and B a property."}
      |@@@ tool change_review_diff
      |{"chunkIds": [0, 1]}
      |@@@ text
      |Theme done.
      """.trimMargin()
    val (project, answers) = chat(script, "/review --local")
    val link = answers.single { it.startsWith("Started change review.") }
    val reviewId = link.substringAfter("conversation://").substringBefore(")")

    val data = runBlocking { awaitReview(project) }
    assertEquals("Both files change.", data.changeReviewData!!.summary!!.description)
    assertEquals(listOf("Fix 1", "Fix 2"), data.changeReviewData!!.summary!!.suggestions.map { it.summary })
    assertEquals(data.fileChanges.toString(), 2, data.fileChanges.size)
    assertEquals(reviewId, data.reviewConversationId)

    val review = ConversationManager.getInstance(project).getConversation(reviewId)!!
    val search = review.state.value.steps.filterIsInstance<ToolCallStep>().single { it.toolName == "search_review_content" }
    assertTrue(search.response!!.text, search.response!!.text.contains("src/A.kt:3: fun plantedNeedle() = 1"))

    // The guided walkthrough of the same review groups both chunks under the scripted theme.
    val reviewFile = LocalFileSystem.getInstance().findFileByNioFile(reviewFilePath(project)!!)!!
    // join waits for the launcher's job; awaitReview then waits until the file holds a complete
    // review in walkthrough mode.
    runBlocking { ChangeReviewLauncher.getInstance(project).launchGuidedWalkthrough(reviewFile).join() }
    val walkthrough = runBlocking { awaitReview(project) { it.changeReviewData?.mode == ChangeReviewAgentMode.GUIDED_WALKTHROUGH } }
    val theme = walkthrough.changeReviewData!!.themes.single()
    assertEquals("Two small changes", theme.title)
    // The theme groups both chunks under the scripted title; its three snippet elements come from
    // the walkthrough's text and diff steps.
    assertEquals(3, theme.snippetElements.size)
  }

  /**
   * Returns the first entry of the change-review folder, or null before the folder exists;
   * Files.list gives no order, so callers rely on the folder holding one review file.
   */
  private fun reviewFilePath(project: Project): Path? {
    val folder = ProjectUtil.getProjectDataPath(project, ChangeReviewStoreManager.CHANGE_REVIEW_DIRECTORY)
    return if (Files.isDirectory(folder)) Files.list(folder).use { files -> files.toList().firstOrNull() } else null
  }

  /** Waits until the review's `.changereview` file holds a finished review ([accept]ed), and reads it. */
  private suspend fun awaitReview(project: Project, accept: (PersistedData) -> Boolean = { true }): PersistedData =
    withTimeout(60_000) {
      // Polls every 100 ms; withTimeout ends the wait with an exception after 60 seconds.
      while (true) {
        // The file may be read while it is being written: a read that doesn't parse is retried.
        val data = reviewFilePath(project)?.let { runCatching { PersistedData.fromJson(Json.parseToJsonElement(Files.readString(it))) }.getOrNull() }
        // A parsed file is still skipped until it is COMPLETE and accept agrees, which lets the
        // walkthrough check wait for the mode to change.
        if (data != null && data.generationProgress == ReviewGenerationProgress.COMPLETE && accept(data)) return@withTimeout data
        delay(100)
      }
      // The loop is a statement, so this Nothing-typed call gives the block its PersistedData
      // result type; it never runs.
      @Suppress("UNREACHABLE_CODE") error("unreachable")
    }

}
