// Stand-in for the IDE's PsiFileFactory: PSI files made from text.
package com.intellij.psi

import com.intellij.ide.highlighter.JavaFileType
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.psi.impl.source.PsiJavaFileImpl
import com.intellij.testFramework.LightVirtualFile
import org.jetbrains.kotlin.asJava.classes.KtSourceFile
import org.jetbrains.kotlin.idea.KotlinFileType

open class PsiFileFactory protected constructor(private val project: Project) {
  /** A file named [name] holding [text]; this stand-in builds PSI for Java and Kotlin files. */
  open fun createFileFromText(name: String, fileType: FileType, text: CharSequence): PsiFile =
    when (fileType) {
      JavaFileType.INSTANCE -> PsiJavaFileImpl(project, name, text.toString())
      KotlinFileType.INSTANCE -> KtSourceFile(project, LightVirtualFile(name, text), text.toString())
      else -> throw UnsupportedOperationException("No PSI for ${fileType.name} files in this host")
    }

  companion object {
    @JvmStatic fun getInstance(project: Project): PsiFileFactory = PsiFileFactory(project)
  }
}
