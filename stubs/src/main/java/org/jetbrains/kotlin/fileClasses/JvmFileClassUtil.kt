// Stand-in for the Kotlin compiler's file-class naming: the JVM class (`FileNameKt`) holding a file's top-level declarations.
package org.jetbrains.kotlin.fileClasses

import org.jetbrains.kotlin.name.FqName
import org.jetbrains.kotlin.psi.KtFile

object JvmFileClassUtil {
  class JvmFileClassInfo(val facadeClassFqName: FqName)

  private val JVM_NAME = Regex("@file\\s*:\\s*JvmName\\s*\\(\\s*\"([^\"]+)\"")

  /** The facade class: `@file:JvmName("X")` names it, else it is the file name with `Kt`. */
  @JvmStatic
  fun getFileClassInfoNoResolve(file: KtFile): JvmFileClassInfo {
    val simple =
      JVM_NAME.find(file.text.orEmpty())?.groupValues?.get(1)
        ?: file.name.substringBeforeLast('.').replaceFirstChar { it.uppercase() }.map { if (it.isLetterOrDigit()) it else '_' }.joinToString("") + "Kt"
    val pkg = file.packageFqName
    return JvmFileClassInfo(FqName(if (pkg.isRoot) simple else "${pkg.asString()}.$simple"))
  }
}
