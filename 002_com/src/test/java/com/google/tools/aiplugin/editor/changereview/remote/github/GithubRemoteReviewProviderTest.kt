package com.google.tools.aiplugin.editor.changereview.remote.github

import com.google.tools.aiplugin.editor.changereview.remote.RemoteChangeFetchResult
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewProvider
import com.intellij.openapi.project.impl.ProjectManagerImpl
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.jetbrains.plugins.github.api.GithubApiRequestExecutor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A pull request reference reviewed through the registered provider, GitHub answering from local data. */
class GithubRemoteReviewProviderTest {
  private val dir = Files.createTempDirectory("gh-review")
  private val data = Files.createTempDirectory("gh-data")

  @After
  fun tearDown() {
    System.clearProperty(GithubApiRequestExecutor.DATA_PROPERTY)
  }

  private fun git(vararg args: String): String {
    val process = ProcessBuilder(listOf("git", "-c", "user.name=t", "-c", "user.email=t@t") + args).directory(dir.toFile()).start()
    val out = process.inputStream.bufferedReader().readText()
    check(process.waitFor() == 0) { process.errorStream.bufferedReader().readText() }
    return out.trim()
  }

  @Test
  fun `owner repo shorthand fetches the pull request's files and commits`() = runBlocking {
    Files.writeString(dir.resolve("A.kt"), "val a = 1\n")
    git("init", "-q")
    git("add", ".")
    git("commit", "-q", "-m", "base")
    val base = git("rev-parse", "HEAD")
    Files.writeString(dir.resolve("A.kt"), "val a = 2\n")
    git("commit", "-qam", "Bump a")
    val head = git("rev-parse", "HEAD")
    git("remote", "add", "origin", "git@github.com:o/r.git")
    val pull = Files.createDirectories(data.resolve("repos/o/r/pulls/5"))
    Files.writeString(pull.resolveSibling("5.json"), """{"title": "Bump", "baseRefOid": "$base", "headRefOid": "$head"}""")
    Files.writeString(pull.resolve("files.json"), """[{"filename": "A.kt", "status": "modified", "patch": "@@ -1 +1 @@\n-val a = 1\n+val a = 2"}]""")
    Files.writeString(pull.resolve("commits.json"), """[{"oid": "$head", "messageHeadline": "Bump a", "committedDate": "2024-01-02T03:04:05Z"}]""")
    System.setProperty(GithubApiRequestExecutor.DATA_PROPERTY, data.toString())
    val project = ProjectManagerImpl.openProject(dir)

    val provider = RemoteReviewProvider.findProvider(project, "o/r#5")!!
    assertEquals("https://github.com/o/r/pull/5", provider.resolveChangeReferenceUrl("o/r#5"))
    val result = provider.fetchChange(project, "o/r#5") as RemoteChangeFetchResult.Success
    assertEquals("https://github.com/o/r/pull/5", result.target.webUri.toString())
    assertEquals(listOf("Bump a"), result.commits.map { it.subject })
    val change = result.fileChanges.single()
    assertEquals("val a = 1\n" to "val a = 2\n", change.originalContent to change.newContent)

    val missing = provider.fetchChange(project, "o/r#6") as RemoteChangeFetchResult.Failure
    assertTrue(missing.message, missing.message.contains("#6 was not found in o/r"))
  }
}
