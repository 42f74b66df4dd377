// Stand-in for the Kotlin plug-in's PSI factory: Kotlin files from text.
package org.jetbrains.kotlin.psi

import com.intellij.openapi.project.Project
import com.intellij.testFramework.LightVirtualFile
import org.jetbrains.kotlin.asJava.classes.KtSourceFile

class KtPsiFactory(private val project: Project, private val markGenerated: Boolean = true) {
  fun createFile(text: String): KtFile = KtSourceFile(project, LightVirtualFile("dummy.kt", text), text)
}
