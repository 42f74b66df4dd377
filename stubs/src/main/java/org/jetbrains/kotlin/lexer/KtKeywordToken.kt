// Stand-in for the Kotlin plug-in's KtKeywordToken: a hard or soft keyword of Kotlin.
package org.jetbrains.kotlin.lexer

import com.intellij.psi.tree.IElementType

class KtKeywordToken(val value: String, val isSoft: Boolean = false) : IElementType(value)
