// Stand-in for the Kotlin plug-in's identifier check on names.
package org.jetbrains.kotlin.psi.psiUtil

private val KEYWORDS =
  setOf("as", "break", "class", "continue", "do", "else", "false", "for", "fun", "if", "in", "interface", "is", "null",
    "object", "package", "return", "super", "this", "throw", "true", "try", "typealias", "typeof", "val", "var", "when", "while")

/** True when this string can stand as a Kotlin identifier without backticks. */
fun String.isIdentifier(): Boolean =
  isNotEmpty() && (first().isLetter() || first() == '_') && all { it.isLetterOrDigit() || it == '_' } && this !in KEYWORDS
