/*
 * The first test runs /review --local on a throwaway git repository with scripted model replies
 * and waits for the review file to be complete. It then opens the review's store and builds both
 * the registered editor and a ChangeReviewViewModel over it. Through the view model's comment and
 * fix controllers it checks that a comment gets the next scripted text as its answer, that only
 * the ticked suggestion is sent as a fix, and that file links move the caret. The other tests
 * check DiffNarrator's steps as DiffNarrationText words them, and narrateCard plays one diff
 * card's narration through ChangeReviewNarrationController.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.android.tools.idea.studiobot.FileChange
import com.android.tools.idea.studiobot.getDiffInfo
import com.android.tools.idea.studiobot.util.narration.DiffNarrator
import com.google.studiobot.agentsdk.conversations.ConversationManager
import com.google.studiobot.agentsdk.conversations.awaitTurnsEnded
import com.google.studiobot.agentsdk.trajectory.ModelResponseStep
import com.google.studiobot.ui.api.AgentTarget
import com.google.studiobot.ui.api.ChatInToolWindowResult
import com.google.studiobot.ui.api.ChatInteractionService
import com.google.studiobot.ui.api.ConversationTarget
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.model.Importance
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewState
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewStoreManager
import com.google.tools.aiplugin.editor.changereview.session.FixState
import com.google.tools.aiplugin.editor.changereview.editor.ChangeReviewFileEditorProvider
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.util.Disposer
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import modelservice.ScriptedModelService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The review editor's view model over a review made by `/review --local` with the model stand-in's scripted replies. */
class ChangeReviewViewModelTest {
  private val dir = Files.createTempDirectory("review-vm")

  /**
   * Waits for turns to end before the script property is cleared and the scripted service is
   * reset.
   */
  @After
  fun tearDown() {
    awaitTurnsEnded()
    System.clearProperty(ScriptedModelService.SCRIPT_PROPERTY)
    ScriptedModelService.reset()
  }

  /**
   * The commit identity is given inline so commits need no git configuration; a nonzero exit fails
   * with git's error output.
   */
  private fun git(vararg args: String) {
    val process = ProcessBuilder(listOf("git", "-c", "user.name=t", "-c", "user.email=t@t") + args).directory(dir.toFile()).start()
    check(process.waitFor() == 0) { process.errorStream.bufferedReader().readText() }
  }

  @Test
  fun `comments are answered, selected fixes go to the agent and links open the file at the line`() = runBlocking {
    Files.createDirectories(dir.resolve("src"))
    Files.writeString(dir.resolve("src/A.kt"), "class A\n")
    git("init", "-q")
    git("add", ".")
    git("commit", "-q", "-m", "initial")
    Files.writeString(dir.resolve("src/A.kt"), "class A\n\nfun added() = 1\n")
    val suggestion = { n: Int -> """{"summary": "Fix $n", "fixPrompt": "Do fix $n", "description": "Problem $n", "importance": "MAJOR"}""" }
    // Replies are used in order: the summary text, the two suggestions and Reviewed. make the
    // review, Because it is shorter. answers the comment, and Fixed it. answers the fix.
    val script =
      "@@@ tool change_review_text\n{\"text\": \"A gains a function.\"}\n" +
        "@@@ tool change_review_suggestion\n${suggestion(1)}\n@@@ tool change_review_suggestion\n${suggestion(2)}\n" +
        "@@@ text\nReviewed.\n@@@ text\nBecause it is shorter.\n@@@ text\nFixed it.\n"
    System.setProperty(ScriptedModelService.SCRIPT_PROPERTY, Files.writeString(Files.createTempFile("vm-script", ".txt"), script).toString())
    ScriptedModelService.reset()
    val project = ProjectManagerImpl.openProject(dir)
    val chat = ChatInteractionService.getInstance(project)
      .submitQueryInToolWindow("/review --local", conversationTarget = ConversationTarget.NewConversation(AgentTarget.LastSelected))
    val chatId = (chat as ChatInToolWindowResult.Success).conversationId
    val manager = ConversationManager.getInstance(project)
    // Waits until the /review turn in the chat stops running.
    manager.getConversation(chatId)!!.metadata.first { !it.status.isRunning }

    val folder = ProjectUtil.getProjectDataPath(project, ChangeReviewStoreManager.CHANGE_REVIEW_DIRECTORY)
    // Polls the change-review folder every 100 ms, for up to 60 seconds, until its first file
    // contains the quoted word COMPLETE; this reads the raw text instead of parsing it.
    val reviewFile = withTimeout(60_000) {
      while (true) {
        val file = if (Files.isDirectory(folder)) Files.list(folder).use { it.toList().firstOrNull() } else null
        if (file != null && Files.readString(file).contains("\"COMPLETE\"")) return@withTimeout file
        delay(100)
      }
      @Suppress("UNREACHABLE_CODE") error("unreachable")
    }
    // The disposable owns the store and the editor, and it is disposed in finally.
    val disposable = Disposer.newDisposable()
    val store = ChangeReviewStoreManager.getInstance(project).getExistingStore(LocalFileSystem.getInstance().findFileByNioFile(reviewFile)!!, disposable)
    // The registered editor provider is the one that takes the review file, and it builds its editor.
    val provider = ExtensionPointName<FileEditorProvider>("com.intellij.fileEditorProvider").extensionList.single { it.accept(project, store.virtualFile) }
    assertTrue(provider is ChangeReviewFileEditorProvider)
    Disposer.register(disposable, provider.createEditor(project, store.virtualFile))
    // Default runs the view model's work on background threads, so results are awaited through
    // flows with timeouts.
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    try {
      val viewModel = ChangeReviewViewModel(project, store.virtualFile, store.getState(), disposable, scope, store.getMetadata()) { true }
      val ids = viewModel.fixController.overviewSuggestions.value.map { it.id }
      assertEquals(2, ids.size)

      // A comment on the first suggestion gets the agent's answer in its thread.
      viewModel.commentController.createCardThread(ids[0], CommentAnchor.TargetType.RECOMMENDED_FIX, "Why?")
      // Waits up to 30 seconds for a thread holding the question and an answer; single then
      // requires it to be the only thread.
      val thread = withTimeout(30_000) { viewModel.commentController.commentThreads.first { threads -> threads.any { it.comments.size == 2 } } }.single()
      assertEquals(listOf("Why?", "Because it is shorter."), thread.comments.map { it.text })

      // The ticked suggestion alone is sent to the agent as a fix conversation.
      viewModel.setSuggestionCheckedState(ids[1], true)
      viewModel.fixController.runAllSelectedFixes()
      // Waits for the ticked suggestion to reach SENT_TO_AGENT.
      withTimeout(10_000) { viewModel.fixController.suggestionFixStates.first { it[ids[1]] == FixState.SENT_TO_AGENT } }
      // The fix is awaited in the conversation that ran /review, where the scripted Fixed it. must
      // appear.
      val fixConversation = manager.getConversation(chatId)!!
      withTimeout(30_000) {
        fixConversation.state.first { state -> state.steps.filterIsInstance<ModelResponseStep>().any { it.text == "Fixed it." } }
      }
      assertEquals(null, viewModel.fixController.suggestionFixStates.value[ids[0]])

      // A link to a file and line opens it there.
      viewModel.fixController.navigateToTarget("src/A.kt:3").join()
      val editor = FileEditorManager.getInstance(project).selectedTextEditor!!
      assertEquals(2, editor.document.getLineNumber(editor.caretModel.offset))
      // The opened document holds the working-tree text, not the committed one.
      assertTrue(editor.document.text.contains("fun added()"))
      // So does a suggestion card's location link (`/…/src/A.kt#L1`).
      val location = getNavigationLocation(listOf(ChangeReviewData.CodeLocation(dir.resolve("src/A.kt").toString(), startLine = 1)))!!
      viewModel.fixController.navigateToTarget(location.target).join()
      assertEquals(0, editor.document.getLineNumber(editor.caretModel.offset))
    } finally {
      // Cancels the view model's coroutines, then disposes the store and the editor.
      scope.cancel()
      Disposer.dispose(disposable)
    }
  }

  @Test
  fun `narration tells renames, moves and insertions`() {
    val before = "fun a() {\n  old(1)\n  old(2)\n}\nval x = 1\nval y = 2\nval z = 3\n"
    val after = "fun a() {\n  renamed(1)\n  renamed(2)\n}\nval z = 3\nval x = 1\nval y = 2\n"
    // narrate returns the steps of a diff, or null when both texts are equal, as the last
    // assertion shows.
    val narration = DiffNarrator.narrate(before, after, 0, 0)!!
    assertEquals(
      listOf("Renamed `old` to `renamed` (2 occurrences)", "Moved 1 line (`val z = 3`) up from line 8 to line 5"),
      narration.steps.map { DiffNarrationText.describe(it) },
    )
    // summary gives the first step and counts the rest, so two steps give (and 1 more).
    assertEquals("Renamed `old` to `renamed` (2 occurrences) (and 1 more)", DiffNarrationText.summary(narration))
    val inserted = DiffNarrator.narrate("a\n", "a\nimport b\n", 9, 9)!!
    assertEquals("Added 1 line at line 11: `import b`", DiffNarrationText.describe(inserted.steps.single()))
    assertEquals(null, DiffNarrator.narrate("same\n", "same\n", 0, 0))
  }

  @Test
  fun `a deletion at the line a moved line lands on is still narrated`() {
    val narration = DiffNarrator.narrate("m\na\nb\nd\nc\n", "a\nb\nc\nm\n", 0, 0)!!
    assertEquals(
      listOf("Deleted 1 line at line 4: `d`", "Moved 1 line (`m`) down from line 1 to line 4"),
      narration.steps.map { DiffNarrationText.describe(it) },
    )
  }

  /**
   * Narrates the diff card of the change from [before] to [after] in `src/[fileName]` with the labeler the view model
   * gives its controller, plays it through and returns its steps as the narration bar reads them.
   */
  private fun narrateCard(fileName: String, before: String, after: String): List<String> = runBlocking {
    val diffInfo = getDiffInfo(before, after)
    val change = FileChange("t", dir.resolve("src/$fileName"), null, diffInfo, isNewFile = false)
    val card = ContentPaneModel.Code("c", fileName, "src/$fileName", diffInfo.diffString!!, 1, false, diffInfo.chunks, Importance.MAJOR, change)
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    // The labeler reads declarations through PSI in a project opened on the test directory, which
    // lets steps name the enclosing function.
    val labeler = NarrationLabeler(PsiDeclarationOutlineProvider(ProjectManagerImpl.openProject(dir)))
    val controller = ChangeReviewNarrationController(ChangeReviewState(emptyList()), scope, isEnabled = true, labeler = labeler)
    val id = GroupAndElementId("theme", "c")
    val key = NarrationKey(id, false)
    try {
      controller.requestNarration(id, card)
      // The test waits up to 10 seconds for this card's key to reach Ready before playing it.
      val ready = withTimeout(10_000) { controller.narrations.first { it[key] is CardNarrationState.Ready } }.getValue(key) as CardNarrationState.Ready
      controller.play(id, ignoreWhitespace = false)
      // Playback starts at step 0 and each next moves one step; after the last step playback
      // becomes null.
      for (index in ready.narration.steps.indices) {
        assertEquals(index, controller.playback.value?.stepIndex)
        controller.next()
      }
      assertEquals(null, controller.playback.value)
      // Passing the subjects lets the text name the declaration, as in `in add`.
      ready.narration.steps.map { DiffNarrationText.describe(it, ready.subjects) }
    } finally {
      scope.cancel()
    }
  }

  @Test
  fun `a diff card's narration plays step by step and names the declaration that holds the lines`() {
    val before = "class Calc {\n  int add(int a, int b) {\n    return a + b;\n  }\n}\n"
    val after = "class Calc {\n  int add(int a, int b) {\n    int sum = a + b;\n    return sum;\n  }\n}\n"
    assertEquals(listOf("Replaced 1 line at line 3 with 2 lines in `add`"), narrateCard("Calc.java", before, after))
    val kotlinBefore = "class Calc {\n  fun add(a: Int, b: Int): Int {\n    return a + b\n  }\n}\n"
    val kotlinAfter = "class Calc {\n  fun add(a: Int, b: Int): Int {\n    val sum = a + b\n    return sum\n  }\n}\n"
    assertEquals(listOf("Replaced 1 line at line 3 with 2 lines in `add`"), narrateCard("Calc.kt", kotlinBefore, kotlinAfter))
  }
}
