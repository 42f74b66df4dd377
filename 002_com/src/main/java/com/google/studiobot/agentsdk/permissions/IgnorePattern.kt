/*
 * Turns one ignore-file line into a regex plus negation and directory-only flags, then matches
 * paths relative to the rule file's folder against it. Parsing strips comments, a leading '!' and
 * trailing slashes before it translates the glob.
 */
package com.google.studiobot.agentsdk.permissions

/** One line of an `.aiexclude` or `.gitignore` file. */
internal class IgnorePattern private constructor(
  private val regex: Regex,
  val negated: Boolean,
  private val directoryOnly: Boolean,
) {
  /** [relativePath] is relative to the folder of the rule file, with `/` separators. */
  fun matches(relativePath: String, isDirectory: Boolean): Boolean =
    (!directoryOnly || isDirectory) && regex.matches(relativePath)

  companion object {
    fun parse(line: String): IgnorePattern? {
      var text = line.trimEnd()
      // Only a '#' in the first column makes a comment, and blank lines give no pattern.
      if (text.isBlank() || text.startsWith("#")) return null
      text = text.trimStart()
      val negated = text.startsWith("!")
      if (negated) text = text.substring(1)
      val directoryOnly = text.endsWith("/")
      text = text.trimEnd('/')
      // A line of only slashes, such as '/', is dropped here.
      if (text.isEmpty()) return null
      // A pattern with a slash (other than a trailing one) is anchored at the rule file's folder.
      val anchored = text.contains('/')
      text = text.trimStart('/')
      val body = globToRegex(text)
      // Unanchored patterns may match at any depth, so '*.log' matches 'a/b/x.log'.
      val regex = if (anchored) Regex(body) else Regex("(?:.*/)?$body")
      return IgnorePattern(regex, negated, directoryOnly)
    }

    private fun globToRegex(glob: String): String {
      val sb = StringBuilder()
      var i = 0
      while (i < glob.length) {
        val c = glob[i]
        when {
          glob.startsWith("**/", i) -> { sb.append("(?:.*/)?"); i += 3; continue }
          glob.startsWith("**", i) -> { sb.append(".*"); i += 2; continue }
          c == '*' -> sb.append("[^/]*")
          c == '?' -> sb.append("[^/]")
          c == '[' -> {
            val end = glob.indexOf(']', i + 1)
            if (end > i) {
              // Backslashes are doubled and a leading '!' becomes '^', so '[!ab]' means any
              // character but a or b.
              sb.append('[').append(glob.substring(i + 1, end).replace("\\", "\\\\").let { if (it.startsWith("!")) "^" + it.substring(1) else it }).append(']')
              i = end + 1
              continue
            }
            sb.append("\\[")
          }
          c == '\\' && i + 1 < glob.length -> { sb.append(Regex.escape(glob[i + 1].toString())); i += 2; continue }
          else -> sb.append(Regex.escape(c.toString()))
        }
        i++
      }
      return sb.toString()
    }
  }
}
