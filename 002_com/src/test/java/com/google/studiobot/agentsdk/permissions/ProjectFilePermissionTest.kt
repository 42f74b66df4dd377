/*
 * Checks, on a temporary project opened from disk, how a PermissionChecker with the default shared
 * permissions decides file access, and how AiExcludeService matches .aiexclude patterns. Each test
 * instance builds its own fixture directory and opens it as a project, so the checker's context
 * and the exclusion service share one root. Decisions are compared as PermissionDecision values:
 * Approved by type, Denied by its message, and Ask by equality.
 */
package com.google.studiobot.agentsdk.permissions

import com.google.studiobot.agentsdk.conversations.planning.ArtifactDirectory
import com.intellij.openapi.project.impl.ProjectManagerImpl
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ProjectFilePermissionTest {
  /**
   * The fixture holds a plain source file, a file listed in .aiexclude, a file under .artifacts
   * and one under .artifacts/.git. The first line of .aiexclude is a comment, so only
   * src/Secret.kt is excluded.
   */
  private val dir = Files.createTempDirectory("permissions").also {
    Files.createDirectories(it.resolve("src"))
    Files.createDirectories(it.resolve(".artifacts/.git"))
    Files.writeString(it.resolve("src/A.kt"), "class A\n")
    Files.writeString(it.resolve("src/Secret.kt"), "class Secret\n")
    Files.writeString(it.resolve(".artifacts/plan.md"), "plan\n")
    Files.writeString(it.resolve(".artifacts/.git/config"), "x\n")
    Files.writeString(it.resolve(".aiexclude"), "# keep out\nsrc/Secret.kt\n")
  }
  private val project = ProjectManagerImpl.openProject(dir)
  private val checker = PermissionChecker(PermissionChecker.Context(project), SharedPermissions.DEFAULT)

  /**
   * checkFile suspends, so runBlocking lets the plain JUnit tests call it synchronously with a
   * path relative to the fixture root.
   */
  private fun check(path: String, operation: FilePermission.FileOperation) = runBlocking {
    checker.checkFile(File(dir.toFile(), path), operation)
  }

  @Test
  fun readOfProjectFileIsApprovedAndAiexcludedFileDenied() {
    assertTrue(check("src/A.kt", FilePermission.FileOperation.READ) is PermissionDecision.Approved)
    assertEquals(PermissionDecision.Denied("Blocked by .aiexclude"), check("src/Secret.kt", FilePermission.FileOperation.READ))
  }

  @Test
  fun artifactFileIsApprovedButGitUnderArtifactDirIsNot() {
    assertTrue(check(".artifacts/plan.md", FilePermission.FileOperation.WRITE) is PermissionDecision.Approved)
    // Only "not approved" is asserted, so the test holds whether the .git file is denied or asked
    // about.
    assertTrue(check(".artifacts/.git/config", FilePermission.FileOperation.WRITE) !is PermissionDecision.Approved)
  }

  @Test
  fun writeOutsideTheProjectAsks() {
    val outside = Files.createTempFile("outside", ".txt").toFile()
    assertEquals(PermissionDecision.Ask, runBlocking { checker.checkFile(outside, FilePermission.FileOperation.WRITE) })
  }

  @Test
  fun fileInTheDefaultArtifactFolderIsApproved() {
    val plan = Files.writeString(Files.createDirectories(ArtifactDirectory.getArtifactParentDirectory(project)).resolve("plan.md"), "plan\n")
    assertTrue(runBlocking { checker.checkFile(plan.toFile(), FilePermission.FileOperation.READ) } is PermissionDecision.Approved)
  }

  @Test
  fun gitFolderOutsideTheProjectIsNotInIt() {
    val config = Files.writeString(Files.createDirectories(Files.createTempDirectory("other").resolve(".git")).resolve("config"), "x\n")
    assertEquals(PermissionDecision.Ask, runBlocking { checker.checkFile(config.toFile(), FilePermission.FileOperation.READ) })
  }

  @Test
  fun aiexcludePatterns() {
    // Overwrites the fixture's .aiexclude, so the Secret.kt rule no longer applies. The assertions
    // below expect build/ to match a build directory at any depth, *.secret to match in any
    // folder, and !keep.secret to bring that one name back in.
    Files.writeString(dir.resolve(".aiexclude"), "build/\n*.secret\n!keep.secret\n")
    Files.createDirectories(dir.resolve("sub/build"))
    val service = AiExcludeService.getInstance(project)
    assertTrue(service.isFileExcluded(dir.resolve("sub/build/out.txt")))
    assertTrue(service.isFileExcluded(dir.resolve("a/b.secret")))
    assertTrue(!service.isFileExcluded(dir.resolve("keep.secret")))
    assertTrue(!service.isFileExcluded(dir.resolve("src/A.kt")))
    // An empty .aiexclude in sub is expected to exclude every file under sub.
    Files.writeString(dir.resolve("sub/.aiexclude"), "")
    assertTrue(service.isFileExcluded(dir.resolve("sub/any.kt")))
  }
}
