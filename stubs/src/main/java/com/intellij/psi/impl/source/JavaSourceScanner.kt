// Stand-in for the IDE's Java parser: finds a Java file's imports, classes, fields, methods and statements by scanning its text.
package com.intellij.psi.impl.source

/** A part of a Java file found by [JavaSourceScanner], with its text range. */
internal class JavaModel {
  data class Import(val start: Int, val end: Int, val qualifiedName: String, val isOnDemand: Boolean)

  data class Child(val start: Int, val end: Int, val isComment: Boolean)

  /** A `{ … }` block from its opening brace to after its closing brace. */
  data class Block(val start: Int, val end: Int, val children: List<Child>)

  data class Method(val start: Int, val end: Int, val nameOffset: Int, val name: String, val parameterTypes: List<String>, val body: Block?)

  /** A field declaration; of `int a, b;` only the first name, `a`. */
  data class Field(val start: Int, val end: Int, val nameOffset: Int, val name: String)

  data class Class(
    val start: Int, val end: Int, val nameOffset: Int, val name: String,
    val methods: List<Method>, val fields: List<Field>, val classes: List<Class>,
  )

  data class File(val packageName: String?, val packageEnd: Int, val imports: List<Import>, val classes: List<Class>) {
    /** The class reached through [path]: an index into [classes], then into each one's nested classes. */
    fun classAt(path: List<Int>): Class? = path.drop(1).fold(classes.getOrNull(path[0])) { cls, i -> cls?.classes?.getOrNull(i) }
  }
}

/**
 * Scans Java source well enough for callers that look at imports, classes (nested ones too), their
 * fields and methods and the statements of a method body. Literals and comments are skipped; nothing is resolved.
 */
internal class JavaSourceScanner(private val text: String) {
  private val n = text.length

  fun scan(): JavaModel.File {
    var i = 0
    var packageName: String? = null
    var packageEnd = 0
    val imports = mutableListOf<JavaModel.Import>()
    val classes = mutableListOf<JavaModel.Class>()
    while (true) {
      i = skipSpaceAndComments(i)
      if (i >= n) break
      when {
        wordAt(i, "package") -> {
          val end = findAtDepth0(i, ';')
          packageName = text.substring(i + "package".length, end).trim()
          packageEnd = end + 1
          i = end + 1
        }
        wordAt(i, "import") -> {
          val end = findAtDepth0(i, ';')
          var name = text.substring(i + "import".length, end).trim()
          if (name.startsWith("static ")) name = name.removePrefix("static ").trim()
          val onDemand = name.endsWith(".*")
          imports += JavaModel.Import(i, end + 1, name.removeSuffix(".*").replace(" ", ""), onDemand)
          i = end + 1
        }
        text[i] == ';' -> i++
        else -> {
          val open = findAtDepth0(i, '{')
          if (open >= n) break
          val close = matchingBrace(open)
          classAt(i, open)?.let { classes += it }
          i = close + 1
        }
      }
    }
    return JavaModel.File(packageName, packageEnd, imports, classes)
  }

  /** The class declared from [start] with its body's `{` at [open], or null when the header declares none. */
  private fun classAt(start: Int, open: Int): JavaModel.Class? {
    val match = TYPE_DECLARATION.find(text.substring(start, open)) ?: return null
    val close = matchingBrace(open)
    val methods = mutableListOf<JavaModel.Method>()
    val fields = mutableListOf<JavaModel.Field>()
    val classes = mutableListOf<JavaModel.Class>()
    scanMembers(open + 1, close, methods, fields, classes)
    return JavaModel.Class(start, close + 1, start + match.groups[2]!!.range.first, match.groupValues[2], methods, fields, classes)
  }

  /** Methods, fields and classes declared between [from] and [to], the inside of a class body. */
  private fun scanMembers(
    from: Int, to: Int,
    methods: MutableList<JavaModel.Method>, fields: MutableList<JavaModel.Field>, classes: MutableList<JavaModel.Class>,
  ) {
    var i = from
    while (true) {
      i = skipSpaceAndComments(i)
      if (i >= to) break
      // A member ends at a `;` (fields, abstract methods) or with its `{ … }` block.
      var j = i
      var parens = 0
      var end = -1
      var block = -1
      var initializer = -1
      while (j < to) {
        val k = skipLiteral(j)
        if (k != j) { j = k; continue }
        when (text[j]) {
          '(' -> parens++
          ')' -> parens--
          ';' -> if (parens == 0) { end = j + 1 }
          '{' -> if (parens == 0) { block = j; end = matchingBrace(j) + 1 }
          '=' -> if (parens == 0) { initializer = j; end = findAtDepth0(j, ';') + 1 }
        }
        if (end >= 0) break
        j++
      }
      if (end < 0) break
      val header = text.substring(i, if (block >= 0) block else if (initializer >= 0) initializer else end)
      val call = METHOD_HEADER.find(header)
      val field = FIELD_NAME.find(header.replace(ANNOTATION) { " ".repeat(it.value.length) })
      when {
        TYPE_DECLARATION.containsMatchIn(header) -> if (block >= 0) classAt(i, block)?.let { classes += it }
        call != null -> {
          val params = splitParameters(call.groupValues[2])
          val body = if (block >= 0) scanBlock(block) else null
          methods += JavaModel.Method(i, end, i + call.groups[1]!!.range.first, call.groupValues[1], params, body)
        }
        block < 0 && field != null -> fields += JavaModel.Field(i, end, i + field.groups[1]!!.range.first, field.groupValues[1])
      }
      i = end
    }
  }

  /** The block whose `{` is at [open], with its statements and comments. */
  fun scanBlock(open: Int): JavaModel.Block {
    val close = matchingBrace(open)
    val children = mutableListOf<JavaModel.Child>()
    var i = open + 1
    while (true) {
      i = skipSpace(i)
      if (i >= close) break
      val afterComment = skipComment(i)
      if (afterComment != i) {
        children += JavaModel.Child(i, afterComment.coerceAtMost(close), isComment = true)
        i = afterComment
        continue
      }
      val end = statementEnd(i, close)
      children += JavaModel.Child(i, end, isComment = false)
      i = end
    }
    return JavaModel.Block(open, close + 1, children)
  }

  /** End of the statement that starts at [start]: after its `;`, or after its last block. */
  private fun statementEnd(start: Int, limit: Int): Int {
    val blockStatement = text[start] == '{' || BLOCK_KEYWORD.matchesAt(text, start)
    var i = start
    var depth = 0
    while (i < limit) {
      val k = skipLiteral(i)
      if (k != i) { i = k; continue }
      when (text[i]) {
        '(', '[', '{' -> depth++
        ')', ']' -> depth--
        '}' -> {
          depth--
          if (depth == 0 && blockStatement) {
            val next = skipSpaceAndComments(i + 1)
            if (!CONTINUATION.matchesAt(text, next)) return i + 1
          }
        }
        ';' -> if (depth == 0) return i + 1
      }
      i++
    }
    return limit
  }

  private fun splitParameters(list: String): List<String> {
    if (list.isBlank()) return emptyList()
    val parts = mutableListOf<String>()
    var depth = 0
    var from = 0
    for ((index, c) in list.withIndex()) {
      when (c) {
        '<' -> depth++
        '>' -> depth--
        ',' -> if (depth == 0) { parts += list.substring(from, index); from = index + 1 }
      }
    }
    parts += list.substring(from)
    // A parameter is `[annotations] [final] Type name`: its type is everything before the name.
    return parts.map { part ->
      part.replace(ANNOTATION, " ").replace(Regex("\\bfinal\\b"), " ").trim().substringBeforeLast(' ').replace(" ", "")
    }
  }

  private fun wordAt(i: Int, word: String) =
    text.startsWith(word, i) && (i + word.length >= n || !text[i + word.length].isJavaIdentifierPart())

  /** Index of [c] at bracket depth 0 from [from], or the end of the text. */
  private fun findAtDepth0(from: Int, c: Char): Int {
    var i = from
    var depth = 0
    while (i < n) {
      val k = skipLiteral(i)
      if (k != i) { i = k; continue }
      val ch = text[i]
      if (ch == c && depth == 0) return i
      when (ch) {
        '(', '[' -> depth++
        ')', ']' -> depth--
      }
      i++
    }
    return n
  }

  /** Index of the `}` that closes the `{` at [open], or the last index of the text. */
  fun matchingBrace(open: Int): Int {
    var i = open + 1
    var depth = 1
    while (i < n) {
      val k = skipLiteral(i)
      if (k != i) { i = k; continue }
      when (text[i]) {
        '{' -> depth++
        '}' -> if (--depth == 0) return i
      }
      i++
    }
    return n - 1
  }

  private fun skipSpace(from: Int): Int {
    var i = from
    while (i < n && text[i].isWhitespace()) i++
    return i
  }

  private fun skipSpaceAndComments(from: Int): Int {
    var i = from
    while (true) {
      i = skipSpace(i)
      val k = skipComment(i)
      if (k == i) return i
      i = k
    }
  }

  private fun skipComment(i: Int): Int =
    when {
      text.startsWith("//", i) -> text.indexOf('\n', i).let { if (it < 0) n else it }
      text.startsWith("/*", i) -> text.indexOf("*/", i + 2).let { if (it < 0) n else it + 2 }
      else -> i
    }

  /** Past the comment, string or character literal at [i], or [i] itself. */
  private fun skipLiteral(i: Int): Int {
    val c = skipComment(i)
    if (c != i) return c
    if (i >= n) return i
    val quote = text[i]
    if (quote != '"' && quote != '\'') return i
    if (text.startsWith("\"\"\"", i)) return text.indexOf("\"\"\"", i + 3).let { if (it < 0) n else it + 3 }
    var j = i + 1
    while (j < n && text[j] != quote) j += if (text[j] == '\\') 2 else 1
    return (j + 1).coerceAtMost(n)
  }

  private companion object {
    val TYPE_DECLARATION = Regex("(^|\\s)(?:class|interface|enum|record)\\s+([A-Za-z_$][\\w$]*)")
    val METHOD_HEADER = Regex("(?<![@\\w$.])([A-Za-z_$][\\w$]*)\\s*\\(([^)]*)\\)")
    /** The first declared name of `[modifiers] Type name[, …][;]`: a name after a type, then `,`, `;` or the end. */
    val FIELD_NAME = Regex("[\\w$>\\]]\\s+([A-Za-z_$][\\w$]*)\\s*(,|;|$)")
    val ANNOTATION = Regex("@[\\w.]+(\\([^)]*\\))?")
    val BLOCK_KEYWORD = Regex("(if|for|while|do|try|switch|synchronized|else)\\b")
    val CONTINUATION = Regex("(else|catch|finally|while)\\b")
  }
}
