package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.intellij.openapi.util.io.FileUtil

/**
 * Plain-Markdown serialization of a suggestion: `## <summary>`, its distinct location targets (omitted when there are
 * none; paths lying under [basePath] are made relative to it), `**Importance:** <label>` and, when not empty, the
 * description.
 */
fun SuggestionModel.toMarkdown(basePath: String?): String = buildString {
  append("## ").append(summary.trim()).append("\n\n")
  // Deduplicated again after relativizing, since different locations can yield the same target
  // text.
  val targets = locations.distinctNonBlank().map { it.toNavigationTarget(relativizeToBase(it.filePath, basePath)) }.distinct()
  when (targets.size) {
    0 -> Unit
    // The two trailing spaces force a Markdown line break before the importance line.
    1 -> append("**").append(ChangeReviewBundle.message("change.review.suggestions.copy.location")).append(":** `").append(targets.single()).append("`  \n")
    else -> {
      append("**").append(ChangeReviewBundle.message("change.review.suggestions.copy.locations")).append(":**\n")
      targets.forEach { append("- `").append(it).append("`\n") }
      // The blank line closes the list before the importance line.
      append("\n")
    }
  }
  append("**").append(ChangeReviewBundle.message("change.review.suggestions.copy.importance")).append(":** ").append(importance.label()).append("\n")
  description.trim().takeIf(String::isNotEmpty)?.let { append("\n").append(it).append("\n") }
}

/** Returns [path] relative to [basePath] when it lies under it, otherwise [path] unchanged. */
private fun relativizeToBase(path: String, basePath: String?): String {
  if (basePath.isNullOrBlank()) return path
  val base = FileUtil.toSystemIndependentName(basePath)
  val target = FileUtil.toSystemIndependentName(path)
  // Strict check: a path equal to basePath is not under it and is returned unchanged.
  if (!FileUtil.isAncestor(base, target, true)) return path
  return FileUtil.getRelativePath(base, target, '/') ?: path
}
