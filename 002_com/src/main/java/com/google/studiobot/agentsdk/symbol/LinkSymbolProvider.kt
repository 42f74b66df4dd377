package com.google.studiobot.agentsdk.symbol

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.util.concurrency.annotations.RequiresReadLock
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/** Provides PsiElements that symbol names in links can refer to. */
interface LinkSymbolProvider {

  /**
   * Returns PsiElements that can be referenced by this name. If [includeLibraries] is
   * false, elements from libraries are not included.
   */
  @RequiresReadLock
  fun getSymbols(
    project: Project,
    name: String,
    includeLibraries: Boolean = true,
    type: SymbolType? = null,
  ): List<PsiElement>

  companion object {
    val EP_NAME: ExtensionPointName<LinkSymbolProvider> =
      ExtensionPointName("com.google.studiobot.agentsdk.linkSymbolProvider")

    /** The limit of total symbols returned. */
    const val MAX_SYMBOLS_LIMIT = 20

    @RequiresReadLock
    fun getSymbols(
      project: Project,
      name: String,
      includeLibraries: Boolean = true,
      type: SymbolType? = null,
    ): List<PsiElement> {
      val collectedSymbols = mutableListOf<PsiElement>()

      for (provider in EP_NAME.extensionList) {
        // A provider that throws counts as 0 and the loop moves on to the next one, but
        // ProcessCanceledException is rethrown so cancellation still propagates.
        if (runCatching {
            collectedSymbols.addAll(provider.getSymbols(project, name, includeLibraries, type))
            collectedSymbols.size
          }
          .getOrElse { if (it is ProcessCanceledException) throw it else 0 } >= MAX_SYMBOLS_LIMIT)
          break
      }
      // One provider can push the list past the limit, so the result is trimmed to
      // MAX_SYMBOLS_LIMIT (20).
      return collectedSymbols.take(MAX_SYMBOLS_LIMIT)
    }

    /** Decodes a URL-encoded symbol name, e.g. converting `com%2Froot` to `com/root`. */
    private fun decodeSymbolName(name: String): String {
      if (!name.contains('%')) {
        return name
      }
      // Malformed escapes such as a trailing '%' make decode throw, and the raw name is returned
      // instead.
      return runCatching {
          // Escape literal '+' before decoding to preserve it,
          // otherwise URLDecoder treats '+' as space.
          URLDecoder.decode(name.replace("+", "%2B"), StandardCharsets.UTF_8)
        }
        .getOrDefault(name)
    }

    /**
     * Checks if [name] ends with a method signature suffix like `(...)` or `(int, String)`.
     * This properly accounts for nested parentheses.
     */
    fun hasMethodSuffix(name: String): Boolean {
      val decoded = decodeSymbolName(name)
      // A trailing ellipsis also counts, since `foo…` strips to `foo`.
      return decoded != stripMethodSuffix(decoded)
    }

    /**
     * Strips a method signature suffix like `(...)` or `(int, String)` from [name], after
     * removing a trailing ellipsis.
     */
    fun stripMethodSuffix(name: String): String {
      val decoded = decodeSymbolName(name)
      val trimmed = decoded.removeSuffix("…")
      if (!trimmed.endsWith(')')) return trimmed

      var depth = 0
      // Scans from the end and counts nesting, so in `f(a(b))` the outermost '(' is the one that
      // brings depth back to 0.
      for (i in trimmed.indices.reversed()) {
        when (trimmed[i]) {
          ')' -> depth++
          '(' -> {
            depth--
            if (depth == 0) {
              // Ensure the '(' immediately follows a non-whitespace character,
              // which distinguishes a method signature like `method(...)` from
              // a grouping paren such as `a (b)` where there is a space before '('.
              if (i > 0 && !trimmed[i - 1].isWhitespace()) {
                return trimmed.substring(0, i)
              }
              // A balanced group at index 0 or after whitespace, e.g. `(int)` or `a (b)`, is
              // returned unchanged.
              return trimmed
            }
          }
        }
      }
      // Unbalanced parentheses, e.g. `a)`, leave the name unchanged.
      return trimmed
    }

    /**
     * Determines whether [name] is plausibly a fully-qualified Java class or member reference (for
     * example `com.example.MyClass` or `com.example.MyClass#method`).
     *
     * Validation rules:
     * - No leading/trailing '.' or '#'.
     * - Every '.' or '#' is followed by a character that can start a Java identifier, so inputs
     *   such as `a..b` or `a.(b` are rejected.
     * - Every other character is a valid Java identifier part.
     * - At least one '.' or '#' separator is present.
     */
    fun isFullyQualifiedName(name: String): Boolean {
      if (name.startsWith('.') || name.endsWith('.')) return false
      if (name.startsWith('#') || name.endsWith('#')) return false
      // Starting as '.' forces the first character to be an identifier start, so `1a.b` is
      // rejected.
      var prev = '.'
      var dotsOrHashes = 0
      for (c in name) {
        when {
          // After a separator, the next char must start a valid identifier part.
          prev == '.' || prev == '#' -> {
            if (!Character.isJavaIdentifierStart(c)) return false
          }
          // Accept '.' or '#' as valid separators between identifier parts.
          c == '.' || c == '#' -> dotsOrHashes++
          // Every non-separator character must be a valid Java identifier part.
          !Character.isJavaIdentifierPart(c) -> return false
        }
        prev = c
      }
      // A single bare identifier such as `MyClass` is not treated as fully qualified.
      return dotsOrHashes > 0
    }
  }
}
