package com.android.studio.ml.linkify

import com.intellij.openapi.project.Project

private val FENCE = Regex("^\\s*(`{3,}|~{3,})")

/** An existing link (kept as is), a code span, or a path-like word. */
private val MENTION =
  Regex("(!?\\[[^\\]\\n]*]\\([^)\\n]*\\))|`([^`\\n]+)`|([A-Za-z0-9_.\\-/\\\\]*[A-Za-z0-9_\\-](?::\\d+)?)")

/**
 * Turns the mentions of [pathTracker]'s files in [markdown] into links whose destination is the
 * file's path (with the mention's `:line`), which [com.google.studiobot.controller.actions.NavigateToTargetAction]
 * opens. Plain words become `[word](path)`; code spans become links too when [linkifyCodeSpans].
 * Fenced code blocks and existing links stay as they are.
 */
fun linkifyMarkdown(markdown: String, linkifyCodeSpans: Boolean, project: Project, pathTracker: PathTracker): String {
  var fence: String? = null
  return markdown.lines().joinToString("\n") { line ->
    val marker = FENCE.find(line)?.groupValues?.get(1)
    when {
      fence != null -> { if (marker != null && marker.first() == fence!!.first() && marker.length >= fence!!.length) fence = null; line }
      marker != null -> { fence = marker; line }
      else -> MENTION.replace(line) { match ->
        val code = match.groups[2]?.value
        val word = match.groups[3]?.value
        val mention = when {
          code != null && linkifyCodeSpans -> code.trim()
          word != null && ('/' in word || '.' in word) -> word
          else -> return@replace match.value
        }
        val line = mention.substringAfter(':', "").takeIf { s -> s.isNotEmpty() && s.all { it.isDigit() } }
        val target = pathTracker.resolve(mention.substringBefore(':')) ?: return@replace match.value
        "[${match.value}](<$target${line?.let { ":$it" } ?: ""}>)"
      }
    }
  }
}
