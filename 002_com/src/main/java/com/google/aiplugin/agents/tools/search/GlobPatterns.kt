package com.google.aiplugin.agents.tools.search

import com.google.studiobot.agentsdk.utils.ProjectRelativePathCalculator
import com.intellij.openapi.vfs.VirtualFile
import java.util.Collections

/** Characters that start glob syntax; the text before the first of them is a literal prefix. */
internal val REGEX_SPECIAL_CHAR_ARRAY: CharArray = charArrayOf('*', '?', '[', '{')

/** True when [pattern] holds no glob syntax. */
internal fun isLiteral(pattern: String): Boolean = pattern.indexOfAny(REGEX_SPECIAL_CHAR_ARRAY) < 0

/** Splits [text] at [separator]s outside `{…}` and `[…]`. */
internal fun splitTopLevel(text: String, separator: Char): List<String> {
  val parts = mutableListOf<String>()
  var braces = 0
  var inBracket = false
  val current = StringBuilder()
  for (c in text) {
    when {
      c == '[' && !inBracket -> inBracket = true
      c == ']' && inBracket -> inBracket = false
      c == '{' && !inBracket -> braces++
      c == '}' && !inBracket && braces > 0 -> braces--
    }
    if (c == separator && braces == 0 && !inBracket) {
      parts += current.toString()
      current.clear()
    } else {
      current.append(c)
    }
  }
  parts += current.toString()
  return parts
}

/** One comma-separated clause of a query, normalized. */
internal sealed interface NormalizedClause {
  /** [glob] without a leading `./`; [directoryOnly] when the clause ended with `/`. */
  data class Pattern(val glob: String, val directoryOnly: Boolean) : NormalizedClause

  data object MatchAll : NormalizedClause

  data object MatchNone : NormalizedClause
}

internal fun normalizeGlobClause(clause: String): NormalizedClause {
  var glob = clause.trim()
  while (glob.startsWith("./")) glob = glob.removePrefix("./")
  if (glob.isEmpty()) return NormalizedClause.MatchNone
  val directoryOnly = glob.endsWith("/")
  glob = glob.trimEnd('/')
  if (glob.isEmpty()) return NormalizedClause.MatchNone
  if (!directoryOnly && (glob == "*" || glob == "**" || glob == "**/*")) return NormalizedClause.MatchAll
  return NormalizedClause.Pattern(glob, directoryOnly)
}

/**
 * A regex for a glob: comma-separated clauses are alternatives, `{a,b}` alternation, `**` any
 * folders, `*` and `?` within a name, `[…]` a class. A trailing `/` (directory clause) is dropped.
 */
internal fun convertGlobToRegex(glob: String): Regex {
  val clauses = splitTopLevel(glob, ',').map { it.trim().removePrefix("./").trimEnd('/') }.filter { it.isNotEmpty() }
  val body = clauses.joinToString("|") { "(?:${clauseToRegex(it)})" }
  return Regex(if (body.isEmpty()) "(?!)" else body)
}

private fun clauseToRegex(glob: String): String {
  val sb = StringBuilder()
  var i = 0
  var braces = 0
  while (i < glob.length) {
    val c = glob[i]
    when {
      glob.startsWith("**/", i) -> {
        sb.append("(?:.*/)?")
        i += 3
        continue
      }
      glob.startsWith("**", i) -> {
        sb.append(".*")
        i += 2
        continue
      }
      c == '*' -> sb.append("[^/]*")
      c == '?' -> sb.append("[^/]")
      c == '{' -> {
        braces++
        sb.append("(?:")
      }
      c == '}' && braces > 0 -> {
        braces--
        sb.append(')')
      }
      c == ',' && braces > 0 -> sb.append('|')
      c == '[' -> {
        val end = glob.indexOf(']', i + 1)
        if (end > i + 1) {
          val inner = glob.substring(i + 1, end).replace("\\", "\\\\").let { if (it.startsWith("!")) "^" + it.substring(1) else it }
          sb.append('[').append(inner).append(']')
          i = end + 1
          continue
        }
        sb.append("\\[")
      }
      else -> sb.append(Regex.escape(c.toString()))
    }
    i++
  }
  repeat(braces) { sb.append(')') }
  return sb.toString()
}

/**
 * A compiled query: each clause with a `/` is matched against the project-relative path, the others
 * against the file name. Directory clauses match folders only.
 */
internal class CompiledGlob private constructor(private val clauses: List<Clause>) {
  private class Clause(val regex: Regex, val matchPath: Boolean, val directoryOnly: Boolean)

  fun matches(file: VirtualFile, calculator: ProjectRelativePathCalculator): Boolean =
    clauses.any { clause ->
      (!clause.directoryOnly || file.isDirectory) &&
        clause.regex.matches(if (clause.matchPath) calculator.getRelativePath(file) else file.name)
    }

  companion object {
    private val cache: MutableMap<String, CompiledGlob?> =
      Collections.synchronizedMap(object : LinkedHashMap<String, CompiledGlob?>(64, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, CompiledGlob?>?): Boolean = size > 64
      })

    /** The compiled [query], or null when it has no usable clause. */
    fun cached(query: String): CompiledGlob? =
      cache.getOrPut(query) {
        val clauses =
          splitTopLevel(query, ',').mapNotNull { raw ->
            when (val clause = normalizeGlobClause(raw)) {
              is NormalizedClause.Pattern -> Clause(Regex(clauseToRegex(clause.glob)), '/' in clause.glob, clause.directoryOnly)
              NormalizedClause.MatchAll -> Clause(Regex(".*"), false, false)
              NormalizedClause.MatchNone -> null
            }
          }
        if (clauses.isEmpty()) null else CompiledGlob(clauses)
      }
  }
}

/** The arguments of search tools that take patterns. */
enum class PatternToolArgument(val argumentName: String) {
  QUERY("query"),
}

private val REGEX_HINTS = listOf(".*", "\\d", "\\w", "\\s", "^", "$", "(", "|", "+")

/** Warnings for pattern arguments that look like regular expressions rather than globs. */
fun checkGlobPatterns(vararg patterns: Pair<PatternToolArgument, String>): List<String> =
  patterns.mapNotNull { (argument, pattern) ->
    val hint = REGEX_HINTS.firstOrNull { it in pattern } ?: return@mapNotNull null
    "Warning: `${argument.argumentName}` looks like a regular expression (it contains `$hint`); " +
      "it is read as a glob pattern."
  }

internal fun String.appendRegexWarnings(warnings: List<String>): String =
  if (warnings.isEmpty()) this else (if (isEmpty()) "" else "$this\n\n") + warnings.joinToString("\n")

internal fun String.withIdleNoteIf(condition: Boolean): String =
  if (!condition) this
  else (if (isEmpty()) "" else "$this\n\n") + "Note: the search stopped early because it found nothing new for a while; results may be incomplete."

internal fun String.withTraversalLimitNoteIf(condition: Boolean): String =
  if (!condition) this
  else (if (isEmpty()) "" else "$this\n\n") + "Note: the folder walk stopped at its limit of visited files; narrow the query or the folder."
