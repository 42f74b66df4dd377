// Stand-in for the IDE's PathUtil: path string helpers.
package com.intellij.util

object PathUtil {
  @JvmStatic fun toSystemIndependentName(path: String?): String = path.orEmpty().replace('\\', '/')

  @JvmStatic fun toSystemDependentName(path: String?): String = path.orEmpty().replace('/', java.io.File.separatorChar)

  @JvmStatic fun getFileName(path: String): String {
    val p = toSystemIndependentName(path).trimEnd('/')
    return p.substring(p.lastIndexOf('/') + 1)
  }

  @JvmStatic fun getParentPath(path: String): String {
    val p = toSystemIndependentName(path).trimEnd('/')
    val i = p.lastIndexOf('/')
    return if (i <= 0) (if (i == 0) "/" else "") else p.substring(0, i)
  }

  @JvmStatic fun getFileExtension(name: String): String? = name.lastIndexOf('.').takeIf { it >= 0 }?.let { name.substring(it + 1) }

  /**
   * Checks only emptiness, slashes and NUL; the IDE's PathUtil also checks length and OS rules.
   */
  @JvmStatic fun isValidFileName(name: String): Boolean = name.isNotEmpty() && name.none { it == '/' || it == '\\' || it == '\u0000' }
}
