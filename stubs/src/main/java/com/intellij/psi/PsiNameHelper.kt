// Stand-in for the IDE's PsiNameHelper: Java identifier and keyword checks.
package com.intellij.psi

import com.intellij.openapi.project.Project

open class PsiNameHelper protected constructor() {
  /** True for Java's reserved words and literals. */
  open fun isKeyword(text: String): Boolean = text in JAVA_KEYWORDS

  open fun isIdentifier(text: String): Boolean =
    text.isNotEmpty() && Character.isJavaIdentifierStart(text[0]) && text.all { Character.isJavaIdentifierPart(it) } && !isKeyword(text)

  companion object {
    private val instance = PsiNameHelper()

    private val JAVA_KEYWORDS = setOf(
      "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const", "continue",
      "default", "do", "double", "else", "enum", "extends", "final", "finally", "float", "for", "goto", "if",
      "implements", "import", "instanceof", "int", "interface", "long", "native", "new", "package", "private",
      "protected", "public", "return", "short", "static", "strictfp", "super", "switch", "synchronized", "this",
      "throw", "throws", "transient", "try", "void", "volatile", "while", "true", "false", "null",
    )

    // Ignores [project]: one helper with a fixed keyword set, where the IDE's keyword check
    // follows the project's language level.
    @JvmStatic fun getInstance(project: Project): PsiNameHelper = instance
  }
}
