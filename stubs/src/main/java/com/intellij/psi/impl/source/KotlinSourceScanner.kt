// Stand-in for the Kotlin plug-in's parser: finds a Kotlin file's package, classes, functions and properties by scanning its text.
package com.intellij.psi.impl.source

/**
 * A declaration found by [KotlinSourceScanner]: its kind, name, text range and (for classes) members: the
 * primary constructor's `val`/`var` parameters as properties, an enum's entries, then the body's declarations.
 */
internal data class KtDecl(
  val kind: Kind,
  val name: String,
  val start: Int,
  val nameOffset: Int,
  val end: Int,
  val members: List<KtDecl> = emptyList(),
) {
  enum class Kind { CLASS, INTERFACE, OBJECT, COMPANION, FUNCTION, PROPERTY, ENUM_ENTRY }

  val isClassLike: Boolean
    get() = kind == Kind.CLASS || kind == Kind.INTERFACE || kind == Kind.OBJECT || kind == Kind.COMPANION
}

/**
 * Scans Kotlin source well enough to find declarations by name: the package, top-level and member
 * classes, objects, functions, properties and enum entries. Comments and string literals are skipped; nothing
 * inside function bodies or function parameter lists is looked at, and nothing is resolved.
 */
internal class KotlinSourceScanner(text: String) {
  private val masked = mask(text)
  private val n = masked.length
  private val depth = IntArray(n + 1)
  private val parens = IntArray(n + 1)

  init {
    var d = 0
    var p = 0
    for (i in 0 until n) {
      depth[i] = d
      parens[i] = p
      when (masked[i]) {
        '{' -> d++
        '}' -> d = maxOf(0, d - 1)
        '(', '[' -> p++
        ')', ']' -> p = maxOf(0, p - 1)
      }
    }
    depth[n] = d
    parens[n] = p
  }

  val packageName: String = PACKAGE.find(masked)?.groupValues?.get(1)?.replace(Regex("\\s"), "").orEmpty()

  /** The top-level declarations. */
  fun scan(): List<KtDecl> = declarationsIn(0, n, 0, parens.getOrElse(0) { 0 })

  private fun declarationsIn(from: Int, to: Int, level: Int, parenLevel: Int): List<KtDecl> {
    val found = mutableListOf<KtDecl>()
    var i = from
    while (i < to) {
      val match = DECLARATION.find(masked, i) ?: break
      val at = match.range.first
      if (at >= to) break
      i = match.range.last + 1
      if (depth[at] != level || parens[at] != parenLevel || masked.startsWith("::", maxOf(0, at - 2))) continue
      val decl = declaration(match, to, level, parenLevel) ?: continue
      found += decl
      i = maxOf(i, decl.end)
    }
    return found
  }

  private fun declaration(match: MatchResult, limit: Int, level: Int, parenLevel: Int): KtDecl? {
    val g = match.groups
    val start = modifiersStart(match.range.first)
    return when {
      g[2] != null -> {
        val keyword = g[2]!!.value
        val companion = g[1] != null
        val nameGroup = g[3]
        if (nameGroup == null && !companion) return null
        val name = nameGroup?.value ?: "Companion"
        val nameOffset = nameGroup?.range?.first ?: g[2]!!.range.first
        val kind = when {
          companion -> KtDecl.Kind.COMPANION
          keyword == "interface" -> KtDecl.Kind.INTERFACE
          keyword == "object" -> KtDecl.Kind.OBJECT
          else -> KtDecl.Kind.CLASS
        }
        val properties = nameGroup?.let { constructorProperties(it.range.last + 1, level) }.orEmpty()
        val open = headerEnd(match.range.last + 1, limit, level)
        if (open >= limit || masked[open] != '{') return KtDecl(kind, name, start, nameOffset, trimEnd(open), properties)
        val close = matchingBrace(open, limit)
        val entries = if (ENUM.containsMatchIn(masked.substring(start, match.range.first))) enumEntries(open, close - 1) else emptyList()
        KtDecl(kind, name, start, nameOffset, close, properties + entries + declarationsIn(open + 1, close - 1, level + 1, parens[open + 1]))
      }
      // The header is read from the parameter list's `(`, at the function's own paren level.
      g[4] != null -> KtDecl(KtDecl.Kind.FUNCTION, g[4]!!.value, start, g[4]!!.range.first, bodyEnd(match.range.last, limit, level))
      g[5] != null -> KtDecl(KtDecl.Kind.PROPERTY, g[5]!!.value, start, g[5]!!.range.first, propertyEnd(match.range.last + 1, limit, level))
      else -> null
    }
  }

  /** The end of the declaration whose header goes on at [from]: of its `{` body, its `=` expression, else of its header. */
  private fun bodyEnd(from: Int, limit: Int, level: Int): Int {
    val header = headerEnd(from, limit, level)
    return when (masked.getOrNull(header)?.takeIf { header < limit }) {
      '{' -> matchingBrace(header, limit)
      '=' -> expressionEnd(header + 1, limit, level)
      else -> trimEnd(header)
    }
  }

  /** The end of the property whose header goes on at [from]: of its initializer or delegate, then of its `get`/`set` accessors. */
  private fun propertyEnd(from: Int, limit: Int, level: Int): Int {
    var end = bodyEnd(from, limit, level)
    while (true) {
      val next = (end until limit).firstOrNull { !masked[it].isWhitespace() } ?: return end
      val accessor = ACCESSOR.matchAt(masked, next)?.takeIf { depth[next] == level } ?: return end
      end = bodyEnd(accessor.range.last + 1, limit, level)
    }
  }

  /** The `val`/`var` parameters of the primary constructor, when one follows the class name that ends at [from]. */
  private fun constructorProperties(from: Int, level: Int): List<KtDecl> {
    val open = PRIMARY_CONSTRUCTOR.matchAt(masked, from)?.range?.last ?: return emptyList()
    val inner = parens[open] + 1
    val close = (open + 1 until n).firstOrNull { masked[it] == ')' && parens[it] == inner } ?: n
    return PARAMETER.findAll(masked, open + 1).takeWhile { it.range.first < close }
      .filter { parens[it.range.first] == inner && depth[it.range.first] == level }
      .map { m ->
        val name = m.groups[1]!!
        val end = (name.range.last + 1 until close).firstOrNull { masked[it] == ',' && parens[it] == inner } ?: close
        KtDecl(KtDecl.Kind.PROPERTY, name.value, modifiersStart(m.range.first), name.range.first, trimEnd(end))
      }
      .toList()
  }

  /** The entries of the enum whose body runs from the `{` at [open] to the `}` at [close]: the comma-separated ones before its first `;`. */
  private fun enumEntries(open: Int, close: Int): List<KtDecl> {
    val level = depth[open] + 1
    val base = parens[open + 1]
    val top = (open + 1 until close).filter { depth[it] == level && parens[it] == base }
    val end = top.firstOrNull { masked[it] == ';' } ?: close
    val commas = top.filter { it < end && masked[it] == ',' }
    return (listOf(open) + commas).zip(commas + end).mapNotNull { (from, to) ->
      val name = ENTRY_NAME.findAll(masked, from + 1).takeWhile { it.range.first < to }.firstOrNull { parens[it.range.first] == base }
        ?: return@mapNotNull null
      val start = (from + 1 until to).first { !masked[it].isWhitespace() }
      KtDecl(KtDecl.Kind.ENUM_ENTRY, name.value, start, name.range.first, trimEnd(to))
    }
  }

  /**
   * Where the header of the declaration that goes on at [from] ends: the `{` opening its body, the `=`
   * of an expression body, or else the line break outside parentheses that does not continue the
   * header (or [limit]).
   */
  private fun headerEnd(from: Int, limit: Int, level: Int): Int {
    var i = from
    val baseParens = parens[from]
    while (i < limit) {
      val c = masked[i]
      if (parens[i] == baseParens && depth[i] == level) {
        if (c == '{') return i
        if (c == '=' && masked.getOrNull(i + 1) != '=' && (masked.getOrNull(i - 1) ?: ' ') !in "!<>=") return i
        if (c == '\n') {
          val prev = masked.substring(from, i).trimEnd().lastOrNull()
          val next = masked.substring(i).trimStart().firstOrNull()
          if (prev !in HEADER_CONTINUATION && next !in HEADER_CONTINUATION && next != '{' && !masked.substring(i).trimStart().startsWith("where")) return i
        }
      }
      i++
    }
    return limit
  }

  /**
   * The end of the expression body that starts at [from]: the last token before the first line break
   * outside brackets that neither follows an operator nor is followed by `.`, `?.`, `?:`, `&&` or `||`.
   */
  private fun expressionEnd(from: Int, limit: Int, level: Int): Int {
    val baseParens = parens[from]
    var i = from
    while (i < limit) {
      if (masked[i] == '\n' && parens[i] == baseParens && depth[i] == level) {
        val prev = masked.substring(from, i).trimEnd().lastOrNull()
        val next = masked.substring(i).trimStart().firstOrNull()
        if (prev != null && prev !in EXPRESSION_CONTINUATION && (next ?: ' ') !in ".?:&|") break
      }
      i++
    }
    while (i > from && masked[i - 1].isWhitespace()) i--
    return i
  }

  /**
   * Where the declaration whose keyword is at [keyword] starts: at the first of the annotations and
   * modifiers written before the keyword.
   */
  private fun modifiersStart(keyword: Int): Int {
    var start = keyword
    while (true) {
      var i = start - 1
      while (i >= 0 && masked[i].isWhitespace()) i--
      val arguments = i >= 0 && masked[i] == ')'
      if (arguments) i = (i - 1 downTo 0).firstOrNull { masked[it] == '(' && parens[it] == parens[i] - 1 }?.minus(1) ?: return start
      var wordStart = i + 1
      while (wordStart > 0 && (masked[wordStart - 1].isLetterOrDigit() || masked[wordStart - 1] in "_.:")) wordStart--
      start =
        when {
          wordStart > 0 && wordStart <= i && masked[wordStart - 1] == '@' -> wordStart - 1
          !arguments && masked.substring(wordStart, i + 1) in MODIFIERS -> wordStart
          else -> return start
        }
    }
  }

  private fun matchingBrace(open: Int, limit: Int): Int {
    val level = depth[open]
    var i = open + 1
    while (i < limit) {
      if (masked[i] == '}' && depth[i] == level + 1) return i + 1
      i++
    }
    return limit
  }

  /** [end] moved back over the whitespace before it. */
  private fun trimEnd(end: Int): Int {
    var i = end
    while (i > 0 && masked[i - 1].isWhitespace()) i--
    return i
  }

  private companion object {
    val PACKAGE = Regex("""^\s*package\s+([\w.\s]+?)\s*(;|$)""", RegexOption.MULTILINE)
    val DECLARATION = Regex(
      """\b(?:(companion)\s+)?(class|interface|object)\b(?:\s+([A-Za-z_]\w*))?""" +
        """|\bfun\s+(?:<[^>{]*>\s*)?(?:[A-Za-z_][\w.<>?, ]*\.)?([A-Za-z_]\w*)\s*\(""" +
        """|\b(?:val|var)\s+(?:<[^>{]*>\s*)?(?:[A-Za-z_][\w.<>?]*\.)?([A-Za-z_]\w*)"""
    )
    val PRIMARY_CONSTRUCTOR = Regex("""\s*(?:<[^{(=]*>)?\s*(?:(?:@[\w.]+(?:\([^)]*\))?|public|private|protected|internal)\s+)*(?:constructor\s*)?\(""")
    val PARAMETER = Regex("""\b(?:val|var)\s+([A-Za-z_]\w*)""")
    val ENTRY_NAME = Regex("""(?<![@\w.])[A-Za-z_]\w*""")
    val ENUM = Regex("""\benum\b""")
    val ACCESSOR = Regex("""(?:(?:@[\w.]+|public|private|protected|internal|override|inline)\s+)*(?:get|set)\b""")
    val HEADER_CONTINUATION = setOf(':', ',', '(', '<', '.')
    val EXPRESSION_CONTINUATION = setOf('=', '+', '-', '*', '/', '%', '&', '|', '.', ',', '(', ':', '?')
    val MODIFIERS = setOf(
      "public", "private", "internal", "protected", "open", "final", "abstract", "sealed", "override", "data", "enum", "annotation",
      "inner", "value", "inline", "suspend", "tailrec", "operator", "infix", "external", "const", "lateinit", "expect", "actual",
    )

    /**
     * [text] with comments and string/char literals blanked out (line breaks kept). A literal's closing
     * quote stays, so that a line ending in a literal is not taken to go on.
     */
    fun mask(text: String): String {
      val out = StringBuilder(text)
      var i = 0
      fun blank(from: Int, to: Int) {
        for (k in from until minOf(to, text.length)) if (out[k] != '\n') out.setCharAt(k, ' ')
      }
      while (i < text.length) {
        when {
          text.startsWith("//", i) -> { val e = text.indexOf('\n', i).let { if (it < 0) text.length else it }; blank(i, e); i = e }
          text.startsWith("/*", i) -> { val e = text.indexOf("*/", i + 2).let { if (it < 0) text.length else it + 2 }; blank(i, e); i = e }
          text.startsWith("\"\"\"", i) -> { val e = text.indexOf("\"\"\"", i + 3).let { if (it < 0) text.length else it + 3 }; blank(i, e - 1); i = e }
          text[i] == '"' || text[i] == '\'' -> {
            val quote = text[i]
            var j = i + 1
            while (j < text.length && text[j] != quote && text[j] != '\n') j += if (text[j] == '\\') 2 else 1
            blank(i, j)
            i = j + 1
          }
          else -> i++
        }
      }
      return out.toString()
    }
  }
}
