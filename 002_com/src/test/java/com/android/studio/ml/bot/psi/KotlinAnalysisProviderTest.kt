/*
 * Checks the single registered file analysis provider against two small Kotlin files and a text
 * file, asking for diagnostics at or above a given severity.
 */
package com.android.studio.ml.bot.psi

import com.google.aiplugin.agents.tools.analyze.FileAnalysisProvider
import com.google.aiplugin.agents.tools.analyze.Warning
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class KotlinAnalysisProviderTest {
  @Test
  fun reportsKotlinDiagnosticsAtLeastAsSevereAsAsked() = runBlocking {
    val dir = Files.createTempDirectory("analysis")
    // The type mismatch sits on the file's third line and is reported as startLine 2, so lines
    // count from zero; the unused `n` is only a warning, and the ERROR threshold filters it out.
    Files.writeString(dir.resolve("Bad.kt"), "fun f(): Int {\n  val n = 1\n  val x: Int = \"s\"\n  return x\n}\n")
    Files.writeString(dir.resolve("Warn.kt"), "fun g(): Int {\n  val n = \"a\"?.length\n  return 1\n}\n")
    // The same bad code appears here, but in a file that is not Kotlin, so no diagnostics come
    // back.
    Files.writeString(dir.resolve("notes.txt"), "val x: Int = \"s\"\n")
    val project = ProjectManagerImpl.openProject(dir)
    fun psi(name: String) = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().refreshAndFindFileByNioFile(dir.resolve(name))!!)!!
    val provider = ExtensionPointName<FileAnalysisProvider>("com.google.aiplugin.agents.fileAnalysisProvider").extensionList.single()

    val errors = provider.getWarnings(psi("Bad.kt"), Warning.Severity.ERROR)
    assertEquals(listOf(Warning.Severity.ERROR to 2), errors.map { it.severity to it.startLine })
    // The compiler reports warnings only for a project without errors.
    Files.delete(dir.resolve("Bad.kt"))
    assertEquals(emptyList<Warning>(), provider.getWarnings(psi("Warn.kt"), Warning.Severity.ERROR))
    // WEAK_WARNING as the threshold lets warnings through.
    val all = provider.getWarnings(psi("Warn.kt"), Warning.Severity.WEAK_WARNING)
    assertTrue(all.toString(), all.any { it.severity == Warning.Severity.WARNING && it.startLine == 1 && "safe call" in it.message })
    assertEquals(emptyList<Warning>(), provider.getWarnings(psi("notes.txt"), Warning.Severity.WEAK_WARNING))
  }
}
