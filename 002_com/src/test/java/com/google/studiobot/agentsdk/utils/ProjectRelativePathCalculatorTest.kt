/*
 * Checks that ProjectRelativePathCalculator gives paths relative to the project root and that
 * renaming a directory empties its directory cache, so the next lookup returns the new name.
 */
package com.google.studiobot.agentsdk.utils

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Test

class ProjectRelativePathCalculatorTest {
  @Test
  fun pathUnderProjectIsRelativeAndRenameDropsCachedEntries() {
    val dir = Files.createTempDirectory("relpath")
    Files.createDirectories(dir.resolve("src/a"))
    Files.writeString(dir.resolve("src/a/A.kt"), "class A\n")
    val project = ProjectManagerImpl.openProject(dir)
    val calculator = ProjectRelativePathCalculator.getInstance(project)
    val file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(dir.resolve("src/a/A.kt"))!!

    assertEquals("src/a/A.kt", calculator.getRelativePath(file))
    // The lookup leaves two entries in the cache; the rename below must drop all of them.
    assertEquals(2, calculator.getCachedDirectoryCount())

    val src = file.parent!!.parent!!
    // The platform only allows renaming a virtual file inside a write action.
    ApplicationManager.getApplication().runWriteAction(Runnable { src.rename(this, "main") })
    assertEquals(0, calculator.getCachedDirectoryCount())
    assertEquals("main/a/A.kt", calculator.getRelativePath(file))
  }
}
