package com.google.studiobot.datamodel.data

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement

/** A MIME type such as `image/png`; [toString] gives the plain type string. */
data class MimeType(val mimeType: String) {
  override fun toString(): String = mimeType

  companion object {
    val PNG = MimeType("image/png")
    val JPEG = MimeType("image/jpeg")
    val WEBP = MimeType("image/webp")
    val TEXT = MimeType("text/plain")
    val KOTLIN = MimeType("text/x-kotlin")
    val JAVA = MimeType("text/x-java")
    val GRADLE = MimeType("text/x-gradle")
    val GRADLE_KTS = MimeType("text/x-gradle-kts")

    /** The type of a file, from its name; null for a directory. */
    fun forFileName(name: String): MimeType? {
      val lower = name.lowercase()
      return when {
        lower.endsWith(".gradle.kts") -> GRADLE_KTS
        lower.endsWith(".gradle") -> GRADLE
        lower.endsWith(".kt") || lower.endsWith(".kts") -> KOTLIN
        lower.endsWith(".java") -> JAVA
        lower.endsWith(".png") -> PNG
        lower.endsWith(".jpg") || lower.endsWith(".jpeg") -> JPEG
        lower.endsWith(".webp") -> WEBP
        else -> TEXT
      }
    }
  }
}

/** The type of [file], from its name; null for a folder. */
@Suppress("UNUSED_PARAMETER")
fun MimeType.Companion.forVirtualFile(project: Project, file: VirtualFile): MimeType? =
  if (file.isDirectory) null else forFileName(file.name)

/** The type of the file holding [element]; null when it has none. */
fun MimeType.Companion.forPsiElement(element: PsiElement): MimeType? =
  element.containingFile?.virtualFile?.let { if (it.isDirectory) null else forFileName(it.name) }

fun MimeType.isKotlin(): Boolean = this == MimeType.KOTLIN || this == MimeType.GRADLE_KTS
fun MimeType.isJava(): Boolean = this == MimeType.JAVA
fun MimeType.isGradle(): Boolean = this == MimeType.GRADLE || this == MimeType.GRADLE_KTS
