package com.android.studio.ml.bot.ui.compose.timeline.messages

/**
 * The paths a unified-diff header path (`--- a/src/A.kt`, `+++ b/src/A.kt` without the marker) may
 * stand for, fullest first: the path as written, then without git's `a/` or `b/` prefix. Separators
 * become forward slashes and a trailing tab-separated timestamp is dropped. The last entry is the
 * most relative form.
 */
fun diffHeaderPathCandidates(headerPath: String): List<String> {
  val path = headerPath.substringBefore('\t').trim().replace('\\', '/')
  val unprefixed = if (path.startsWith("a/") || path.startsWith("b/")) path.substring(2) else path
  return listOf(path, unprefixed).distinct()
}

/** True when the unified diff [content] creates its file: the old side is `/dev/null` or git says "new file mode". */
fun isNewFileDiff(content: String): Boolean =
  content.lineSequence().takeWhile { !it.startsWith("@@") }.any { line ->
    line.trimEnd() == "--- /dev/null" || line.startsWith("new file mode")
  }
