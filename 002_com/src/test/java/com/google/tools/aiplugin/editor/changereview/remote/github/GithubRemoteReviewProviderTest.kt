/*
 * Tests the GitHub pull request review provider against a real temporary git clone, with GitHub's
 * API answered from JSON files in a data folder named by a system property. pullRequest builds two
 * commits, an origin remote for o/r and the pull request's JSON, then opens the clone as a
 * project. The tests then fetch the change, search file paths at a revision, or run a scripted
 * /review conversation and stage its suggestion as a draft review. The data and script system
 * properties and ScriptedModelService are shared state, so each test sets them before the code
 * that reads them, and tearDown clears them.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

import com.google.studiobot.agentsdk.conversations.awaitTurnsEnded
import com.google.studiobot.ui.api.AgentTarget
import com.google.studiobot.ui.api.ChatInteractionService
import com.google.studiobot.ui.api.ConversationTarget
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.remote.RemoteChangeFetchResult
import com.google.tools.aiplugin.editor.changereview.remote.RemoteCommentPublishResult
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewProvider
import com.google.tools.aiplugin.editor.changereview.remote.searchGitFilePathsAtRevision
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewStoreManager
import com.google.tools.aiplugin.editor.changereview.session.FixState
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.LocalFileSystem
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import modelservice.ScriptedModelService
import org.jetbrains.plugins.github.api.GithubApiRequestExecutor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** A pull request reference reviewed through the registered provider, GitHub answering from local data. */
class GithubRemoteReviewProviderTest {
  /**
   * JUnit makes a new instance for each test method, so each test gets its own empty clone folder
   * and data folder.
   */
  private val dir = Files.createTempDirectory("gh-review")
  /**
   * Holds the GitHub answers: repos/o/r/pulls/5.json, the files.json and commits.json beside it,
   * accounts.json, and the reviews folder the draft review is read from.
   */
  private val data = Files.createTempDirectory("gh-data")

  @After
  fun tearDown() {
    // Waits for running conversation turns before clearing properties and resetting the scripted
    // model, so a turn still in progress does not find them gone.
    awaitTurnsEnded()
    System.clearProperty(GithubApiRequestExecutor.DATA_PROPERTY)
    System.clearProperty(ScriptedModelService.SCRIPT_PROPERTY)
    ScriptedModelService.reset()
  }

  private fun git(vararg args: String): String {
    // The name and email are passed with -c, so commits succeed whatever git configuration the
    // machine has.
    val process = ProcessBuilder(listOf("git", "-c", "user.name=t", "-c", "user.email=t@t") + args).directory(dir.toFile()).start()
    val out = process.inputStream.bufferedReader().readText()
    // Standard output is read to its end before waiting; a non-zero exit fails with git's error
    // text as the message.
    check(process.waitFor() == 0) { process.errorStream.bufferedReader().readText() }
    return out.trim()
  }

  /** A clone of o/r whose pull request #5 bumps `a` in A.kt, GitHub's data (and a signed-in account) in [data]. */
  private fun pullRequest(): Project {
    Files.writeString(dir.resolve("A.kt"), "val a = 1\n")
    git("init", "-q")
    git("add", ".")
    git("commit", "-q", "-m", "base")
    // The base commit's hash becomes baseRefOid, and the head hash after the second commit becomes
    // headRefOid, so the fetched contents come from these two revisions.
    val base = git("rev-parse", "HEAD")
    Files.writeString(dir.resolve("A.kt"), "val a = 2\n")
    git("commit", "-qam", "Bump a")
    val head = git("rev-parse", "HEAD")
    // An origin on github.com for o/r, so the clone can be matched to the o/r in the reference.
    git("remote", "add", "origin", "git@github.com:o/r.git")
    // 5.json is the sibling of this folder, at repos/o/r/pulls/5.json, while files.json and
    // commits.json go inside it.
    val pull = Files.createDirectories(data.resolve("repos/o/r/pulls/5"))
    Files.writeString(pull.resolveSibling("5.json"), """{"title": "Bump", "baseRefOid": "$base", "headRefOid": "$head"}""")
    Files.writeString(pull.resolve("files.json"), """[{"filename": "A.kt", "status": "modified", "patch": "@@ -1 +1 @@\n-val a = 1\n+val a = 2"}]""")
    Files.writeString(pull.resolve("commits.json"), """[{"oid": "$head", "messageHeadline": "Bump a", "committedDate": "2024-01-02T03:04:05Z"}]""")
    // The signed-in account (the host's accounts are read once per run, so every test lists it).
    Files.writeString(data.resolve("accounts.json"), """[{"login": "me", "server": "github.com", "token": "t"}]""")
    // Set before the project opens, so the GitHub request executor reads from the data folder.
    System.setProperty(GithubApiRequestExecutor.DATA_PROPERTY, data.toString())
    return ProjectManagerImpl.openProject(dir)
  }

  @Test
  fun `owner repo shorthand fetches the pull request's files and commits`() = runBlocking {
    val project = pullRequest()

    // The shorthand owner/repo#number must find a provider; the !! fails the test if none does.
    val provider = RemoteReviewProvider.findProvider(project, "o/r#5")!!
    assertEquals("https://github.com/o/r/pull/5", provider.resolveChangeReferenceUrl("o/r#5"))
    // A Failure result here fails the test with a cast error instead of an assertion.
    val result = provider.fetchChange(project, "o/r#5") as RemoteChangeFetchResult.Success
    assertEquals("https://github.com/o/r/pull/5", result.target.webUri.toString())
    assertEquals(listOf("Bump a"), result.commits.map { it.subject })
    val change = result.fileChanges.single()
    // Both sides end in a newline that the patch text lacks, so the contents come from the two
    // revisions in the clone.
    assertEquals("val a = 1\n" to "val a = 2\n", change.originalContent to change.newContent)

    // No JSON exists for pull request 6, so the fetch fails with a message naming the number and
    // the repository.
    val missing = provider.fetchChange(project, "o/r#6") as RemoteChangeFetchResult.Failure
    assertTrue(missing.message, missing.message.contains("#6 was not found in o/r"))
  }

  @Test
  fun `a file with a non-ASCII name is found at a revision`() {
    Files.writeString(dir.resolve("A.kt"), "val a = 1\n")
    git("init", "-q")
    // The blob is written to the object store only; the non-ASCII file name never exists on disk,
    // only in the index entry below.
    val blob = git("hash-object", "-w", "A.kt")
    // The name reaches git as UTF-8 bytes, whatever the encoding the JVM gives file names.
    val index = ProcessBuilder("git", "update-index", "--add", "--index-info").directory(dir.toFile()).start()
    // One index-info line is the mode, the blob hash, a tab and the path.
    index.outputStream.use { it.write("100644 $blob\tGröße.kt\n".toByteArray(Charsets.UTF_8)) }
    check(index.waitFor() == 0)
    git("commit", "-q", "-m", "base")
    // The lowercase query "gr" finds "Größe.kt", and the result is the path joined onto the clone
    // folder.
    assertEquals(listOf("$dir/Größe.kt"), searchGitFilePathsAtRevision(dir, git("rev-parse", "HEAD"), "gr"))
  }

  @Test
  fun `ticked suggestions of a pull request review are staged as a draft review`() = runBlocking {
    val suggestion = """{"summary": "Why 2", "description": "d", "locations": [{"filePath": "${dir.resolve("A.kt")}", "startLine": 1}], "reviewComment": "Why 2?"}"""
    // The scripted reply first calls the suggestion tool with that JSON, then answers with text.
    val script = "@@@ tool change_review_suggestion\n$suggestion\n@@@ text\nReviewed.\n"
    // The script is written to a temporary file; the reset makes the scripted service read the new
    // script.
    System.setProperty(ScriptedModelService.SCRIPT_PROPERTY, Files.writeString(Files.createTempFile("gh-script", ".txt"), script).toString())
    ScriptedModelService.reset()
    val project = pullRequest()
    ChatInteractionService.getInstance(project)
      .submitQueryInToolWindow("/review o/r#5", conversationTarget = ConversationTarget.NewConversation(AgentTarget.LastSelected))
    val folder = ProjectUtil.getProjectDataPath(project, ChangeReviewStoreManager.CHANGE_REVIEW_DIRECTORY)
    // Polls every 100 ms, for at most 60 seconds, until the first file in the review folder
    // records a COMPLETE state.
    val reviewFile = withTimeout(60_000) {
      while (true) {
        val file = if (Files.isDirectory(folder)) Files.list(folder).use { it.toList().firstOrNull() } else null
        if (file != null && Files.readString(file).contains("\"COMPLETE\"")) return@withTimeout file
        delay(100)
      }
      // The loop only leaves through the labelled return, so this line only gives the block a
      // result type.
      @Suppress("UNREACHABLE_CODE") error("unreachable")
    }
    val disposable = Disposer.newDisposable()
    // The view model's scope; it is cancelled before the disposable is disposed in finally.
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    try {
      val store = ChangeReviewStoreManager.getInstance(project).getExistingStore(LocalFileSystem.getInstance().findFileByNioFile(reviewFile)!!, disposable)
      val viewModel = ChangeReviewViewModel(project, store.virtualFile, store.getState(), disposable, scope, store.getMetadata()) { true }
      // The script gave exactly one suggestion, so the overview holds a single one.
      val id = viewModel.fixController.overviewSuggestions.value.single().id
      // Standing for no remote thread yet, the suggestion's card offers its checkbox; ticked, it is published.
      assertFalse(viewModel.isRemoteSuggestion(id))
      viewModel.setSuggestionCheckedState(id, true)
      assertTrue(viewModel.fixController.stageSelectedCommentsToRemote() is RemoteCommentPublishResult.Success)
      // Publishing marks the suggestion's fix as completed.
      assertEquals(FixState.COMPLETED, viewModel.fixController.suggestionFixStates.value[id])
      // Staging writes exactly one draft file under the data folder's reviews folder.
      val draft = Files.list(data.resolve("reviews")).use { it.toList().single() }
      assertTrue(Files.readString(draft).contains("Why 2?"))
    } finally {
      scope.cancel()
      Disposer.dispose(disposable)
    }
  }
}
