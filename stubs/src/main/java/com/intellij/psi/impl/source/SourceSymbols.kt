// Stand-in for the IDE's stub indexes: the classes, methods and fields of a scope's Java and Kotlin files, found by scanning the files.
package com.intellij.psi.impl.source

import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.isDirectory
import kotlin.io.path.name
import org.jetbrains.kotlin.asJava.classes.KtSourceFile

internal object SourceSymbols {
  private val SKIPPED_DIRECTORIES = setOf("build", "out", "node_modules")

  /** The Java and Kotlin files of [scope], as PSI. */
  fun files(project: Project, scope: GlobalSearchScope): Sequence<PsiClassOwner> =
    scope.getRoots().asSequence().flatMap { root -> sourceFiles(Path.of(root.path)) }.mapNotNull { path ->
      val file = LocalFileSystem.getInstance().findFileByNioFile(path)?.takeIf { scope.contains(it) } ?: return@mapNotNull null
      psiFile(project, file)
    }

  /** Every class of [scope]'s files, nested ones after their outer class. */
  fun classes(project: Project, scope: GlobalSearchScope): Sequence<PsiClass> =
    files(project, scope).flatMap { it.classes.asSequence() }.flatMap { withInner(it) }

  private fun withInner(cls: PsiClass): Sequence<PsiClass> = sequenceOf(cls) + cls.innerClasses.asSequence().flatMap { withInner(it) }

  /**
   * Each call builds a new KtSourceFile for a Kotlin file from its document's text, so two scans
   * give different objects for the same file, while the IDE hands out one cached PSI file per
   * file.
   */
  private fun psiFile(project: Project, file: VirtualFile): PsiClassOwner? =
    when (file.extension) {
      "java" -> PsiManager.getInstance(project).findFile(file) as? PsiJavaFile
      "kt" -> FileDocumentManager.getInstance().getDocument(file)?.let { KtSourceFile(project, file, it.text) }
      else -> null
    }

  private fun sourceFiles(root: Path): Sequence<Path> {
    if (!root.isDirectory()) return if (Files.isRegularFile(root)) sequenceOf(root) else emptySequence()
    val found = mutableListOf<Path>()
    Files.walk(root).use { stream ->
      stream
        .filter { path -> root.relativize(path).none { it.name.startsWith(".") || it.name in SKIPPED_DIRECTORIES } }
        .filter { Files.isRegularFile(it) && (it.name.endsWith(".java") || it.name.endsWith(".kt")) }
        .forEach { found.add(it) }
    }
    return found.asSequence()
  }
}
