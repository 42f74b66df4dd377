// Stand-in for the IDE's StringUtil: text helpers the plug-in calls.
package com.intellij.openapi.util.text

object StringUtil {
  @JvmStatic @JvmOverloads
  fun convertLineSeparators(text: String, newSeparator: String = "\n"): String =
    text.replace("\r\n", "\n").replace('\r', '\n').let { if (newSeparator == "\n") it else it.replace("\n", newSeparator) }

  @JvmStatic fun escapeXmlEntities(text: String): String =
    text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;")

  @JvmStatic fun unescapeXmlEntities(text: String): String =
    text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&apos;", "'").replace("&amp;", "&")

  /** Zero-based line and column of [offset] in [text]; an offset outside the text fails (the IDE gives an unchecked null). */
  @JvmStatic fun offsetToLineColumn(text: CharSequence, offset: Int): LineColumn {
    require(offset >= 0 && offset <= text.length) { "Offset $offset is outside the text" }
    var line = 0
    var lineStart = 0
    for (i in 0 until offset) if (text[i] == '\n') { line++; lineStart = i + 1 }
    return LineColumn.of(line, offset - lineStart)
  }

  @JvmStatic fun isEmpty(s: CharSequence?): Boolean = s.isNullOrEmpty()

  @JvmStatic fun isEmptyOrSpaces(s: CharSequence?): Boolean = s.isNullOrBlank()

  @JvmStatic fun notNullize(s: String?): String = s ?: ""

  @JvmStatic fun nullize(s: String?): String? = s?.ifEmpty { null }

  @JvmStatic fun capitalize(s: String): String = s.replaceFirstChar { it.uppercaseChar() }

  /**
   * This stub only appends an s, and leaves words already ending in s unchanged. The IDE applies
   * English plural rules, as in entry to entries or class to classes.
   */
  @JvmStatic fun pluralize(word: String): String = if (word.endsWith("s")) word else word + "s"

  @JvmStatic fun trimEnd(s: String, suffix: String): String = s.removeSuffix(suffix)

  @JvmStatic fun trimStart(s: String, prefix: String): String = s.removePrefix(prefix)

  @JvmStatic fun countNewLines(text: CharSequence): Int = text.count { it == '\n' }

  @JvmStatic fun splitByLines(text: String): Array<String> = text.split('\n').map { it.removeSuffix("\r") }.filter { it.isNotEmpty() }.toTypedArray()

  @JvmStatic fun shortenTextWithEllipsis(text: String, maxLength: Int, suffixLength: Int): String =
    if (text.length <= maxLength) text else text.take(maxLength - suffixLength - 1) + "…" + text.takeLast(suffixLength)
}
