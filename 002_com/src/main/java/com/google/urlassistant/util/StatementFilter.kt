package com.google.urlassistant.util

import com.intellij.psi.PsiCodeBlock
import com.intellij.psi.PsiStatement

/** Finds statements of a code block that match a statement's text. */
object StatementFilter {
  private val WHITESPACE = Regex("\\s+")

  /** The statements of [codeBlock] that read as [statement], whatever their spacing. */
  fun filterCodeBlock(statement: String, codeBlock: PsiCodeBlock): List<PsiStatement> {
    val wanted = normalize(statement)
    return codeBlock.statements.filter { normalize(it.text.orEmpty()) == wanted }
  }

  private fun normalize(text: String) = text.replace(WHITESPACE, " ").trim()
}
