// Stand-in for the Kotlin plug-in's KtTokens: Kotlin's hard and soft keywords.
package org.jetbrains.kotlin.lexer

import com.intellij.psi.tree.TokenSet

object KtTokens {
  /**
   * Unlike the plug-in's set, this one lacks the `!in`, `!is` and `as?` tokens, so it holds only
   * plain word keywords.
   */
  @JvmField
  val KEYWORDS: TokenSet = keywords(false,
    "as", "break", "class", "continue", "do", "else", "false", "for", "fun", "if", "in", "interface", "is", "null",
    "object", "package", "return", "super", "this", "throw", "true", "try", "typealias", "typeof", "val", "var",
    "when", "while",
  )

  @JvmField
  val SOFT_KEYWORDS: TokenSet = keywords(true,
    "by", "catch", "constructor", "delegate", "dynamic", "field", "file", "finally", "get", "import", "init",
    "param", "property", "receiver", "set", "setparam", "value", "where", "abstract", "actual", "annotation",
    "companion", "const", "context", "crossinline", "data", "enum", "expect", "external", "final", "infix", "inline",
    "inner", "internal", "lateinit", "noinline", "open", "operator", "out", "override", "private", "protected",
    "public", "reified", "sealed", "suspend", "tailrec", "vararg",
  )

  private fun keywords(soft: Boolean, vararg words: String): TokenSet =
    TokenSet.create(*words.map { KtKeywordToken(it, soft) }.toTypedArray())
}
