// Stand-in for the IDE's camel-hump completion matcher.
package com.intellij.codeInsight.completion.impl

/**
 * Matches names against [prefix] the way completion does: each prefix character continues the
 * current word or starts the next word of the name (`mP` and `mpr` match `myPreviewRow`).
 */
class CamelHumpMatcher(private val prefix: String, private val caseSensitive: Boolean = true) {
  fun prefixMatches(name: String): Boolean = matches(name, 0, 0)

  private fun matches(name: String, p: Int, n: Int): Boolean {
    if (p == prefix.length) return true
    if (n >= name.length) return false
    if (same(prefix[p], name[n]) && (n == 0 || p > 0) && matches(name, p + 1, n + 1)) return true
    // Jump to a later word start: an upper-case letter, or a letter after '_' or a digit.
    for (i in n + 1 until name.length) {
      val wordStart = name[i].isUpperCase() || (!name[i - 1].isLetter() && name[i].isLetter())
      if (wordStart && p > 0 && same(prefix[p], name[i]) && matches(name, p + 1, i + 1)) return true
    }
    return false
  }

  private fun same(a: Char, b: Char) = if (caseSensitive && a.isUpperCase()) a == b else a.equals(b, ignoreCase = true)
}
