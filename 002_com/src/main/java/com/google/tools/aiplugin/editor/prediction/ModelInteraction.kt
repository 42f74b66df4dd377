package com.google.tools.aiplugin.editor.prediction

import com.android.tools.diff.DiffChunk
import com.android.tools.diff.TextFilePatch
import com.android.tools.diff.TextPatch
import com.google.common.annotations.VisibleForTesting
import java.text.ParseException

/** A model of a single interaction with the next edit model. */
class ModelInteraction(
  /** The prompt sent to the model. */
  val prompt: String,
  /** The response from the model. */
  val response: String,
  /** The time that it took to run the model, in milliseconds. */
  val durationMs: Long,
) {
  /** The chunks making up the model prediction. (empty if the model made no prediction). */
  var rawChunks: List<DiffChunk> = listOf()
    private set

  /** The explanation and the patch parsed from the response. */
  private val splitResponse: Pair<String, TextFilePatch> = splitResponse()

  /** The explanation provided by the model. */
  fun reason(): String = splitResponse.first

  /** The patch predicted by the model (empty if the model made no prediction). */
  fun diff(): TextFilePatch = splitResponse.second

  /** Split a response into its primary parts. */
  @VisibleForTesting
  @Throws(ParseException::class)
  internal fun splitResponse(): Pair<String, TextFilePatch> {
    val responseLines = response.lines()
    // The no-suggestion marker wins over any diff marker. Text before it becomes the reason.
    val noSuggestionLine = responseLines.indexOfFirst { it.startsWith("==== NO SUGGESTION ====") }
    if (noSuggestionLine >= 0) {
      rawChunks = listOf()
      return Pair(
        responseLines.subList(0, noSuggestionLine).joinToString("\n"),
        TextFilePatch.parse(""),
      )
    }

    val diffMarker = responseLines.indexOfFirst { it.startsWith("==== DIFF ====") }
    // The marker must be followed by at least one line.
    if (diffMarker < 0 || diffMarker + 1 >= responseLines.size) {
      throw ParseException("No diff found in response.", /* errorOffset= */ -1)
    }

    val diffLines = stripMarkdownFences(responseLines.subList(diffMarker + 1, responseLines.size))
    if (diffLines.isEmpty()) {
      throw ParseException("No diff found in response.", /* errorOffset= */ -1)
    }

    // The trailing newline terminates the last patch line for the parser.
    val diff = diffLines.joinToString("\n") + "\n"
    // This is set even if the full patch parse below fails.
    rawChunks = DiffChunk.parse(diff)
    val parsed =
      try {
        TextFilePatch.parse(diff)
      } catch (_: IllegalArgumentException) {
        // Fall back to a patch that keeps only the file headers and has no chunks.
        val headerOnly =
          diff.lineSequence().filter { it.startsWith("--- ") || it.startsWith("+++ ") }.joinToString("\n")
        if (headerOnly.isNotEmpty()) {
          // A dummy hunk lets the headers parse, then the patch is replaced with an empty one so
          // only the file names survive.
          TextFilePatch.parse(headerOnly + "\n@@ -1,0 +1,0 @@\n")
            .copy(patch = TextPatch.create(emptyList()))
        } else {
          TextFilePatch()
        }
      }
    return Pair(responseLines.subList(0, diffMarker).joinToString("\n"), parsed)
  }

  private fun stripMarkdownFences(lines: List<String>): List<String> {
    // Fences are treated as wrappers only if one appears before any diff header line. Otherwise
    // only a trailing fence is dropped.
    val openingFence = findOpeningFenceBeforeDiff(lines)
    if (openingFence != null) {
      val kept = mutableListOf<String>()
      var openIndent: String? = null
      var openFenceLen = 0
      // Only lines inside fenced blocks are kept. Several blocks are concatenated.
      for (line in lines) {
        val indent = openIndent
        if (indent == null) {
          val trimmed = line.trimStart()
          val fenceLen = trimmed.takeWhile { it == openingFence }.length
          if (fenceLen >= 3) {
            openIndent = line.substring(0, line.length - trimmed.length)
            openFenceLen = fenceLen
          }
          continue
        }
        // A closing fence needs the opening indentation and at least as many fence characters.
        // After "````", a "```" line is kept as content.
        if (isClosingFence(line, indent, openingFence, openFenceLen)) {
          openIndent = null
          continue
        }
        kept.add(line)
      }
      return kept
    }

    return dropTrailingStandaloneFence(lines)
  }

  private fun findOpeningFenceBeforeDiff(lines: List<String>): Char? {
    for (line in lines) {
      if (line.isBlank()) continue
      if (isDiffHeaderLine(line)) return null

      val trimmed = line.trimStart()
      if (trimmed.startsWith("```")) return '`'
      if (trimmed.startsWith("~~~")) return '~'
    }

    return null
  }

  private fun isDiffHeaderLine(line: String): Boolean {
    if (line.startsWith("@@ -")) return true
    if (line.startsWith("--- ")) return true
    if (line.startsWith("+++ ")) return true
    if (line.startsWith("diff --git ")) return true
    if (line.startsWith("diff -")) return true
    return false
  }

  private fun dropTrailingStandaloneFence(lines: List<String>): List<String> {
    val lastNonBlankIdx = lines.indexOfLast { it.isNotBlank() }

    if (lastNonBlankIdx < 0) return lines

    val trimmed = lines[lastNonBlankIdx].trimEnd()
    val isStandaloneFence =
      trimmed.length >= 3 && (trimmed.all { it == '`' } || trimmed.all { it == '~' })

    return if (isStandaloneFence) lines.subList(0, lastNonBlankIdx) else lines
  }

  private fun isClosingFence(line: String, indent: String, fenceChar: Char, minLen: Int): Boolean {
    if (!line.startsWith(indent)) return false
    val rest = line.substring(indent.length).trimEnd()
    return rest.length >= minLen && rest.all { it == fenceChar }
  }
}
