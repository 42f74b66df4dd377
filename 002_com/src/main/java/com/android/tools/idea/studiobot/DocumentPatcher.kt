package com.android.tools.idea.studiobot

import com.android.tools.diff.DiffAlgorithm
import com.android.tools.diff.DiffChunk
import com.android.tools.diff.LineType
import com.android.tools.diff.TextPatch
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Document
import com.intellij.util.DocumentUtil
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.intellij.util.concurrency.annotations.RequiresWriteLock

/**
 * Applies a TextPatch to a Document. Returns true if successful.
 */
@RequiresWriteLock
@RequiresEdt
fun Document.applyPatch(patch: TextPatch): Boolean {
  // sort by old offset in descending order
  // if our change adds/removes lines, it will affect the offset of subsequent changes
  // going in reverse order avoids this problem
  val diffChunks = patch.chunks.sortedByDescending { it.oldStart }
  var succeeded = true
  DocumentUtil.executeInBulk(this, isInBulkUpdate || diffChunks.size > 1) {
    // An exception stops the remaining chunks. Chunks already applied stay in the document, and
    // false is returned.
    try {
      diffChunks.forEach { diffChunk ->
        when {
          diffChunk.oldLength == 0 -> applyPlusOnlyChunk(diffChunk)
          diffChunk.newLength == 0 -> applyMinusOnlyChunk(diffChunk)
          else -> applyPlusMinusChunk(diffChunk)
        }
      }
    } catch (e: Exception) {
      Logger.getInstance(Document::class.java)
        .error(
          "Exception when trying to apply TextPatch to Document",
          e,
        )
      succeeded = false
    }
  }
  return succeeded
}

@RequiresWriteLock
@RequiresEdt
fun Document.applyDiff(newText: String): Boolean {
  val originalText = this.text
  if (originalText == newText) return true

  // With zero context lines, each chunk's old range holds only changed lines. The helpers replace
  // that whole range with just the ADDED lines.
  val textPatch = TextPatch.compute(originalText, newText, 0, DiffAlgorithm.MYERS)
  var succeeded = true
  DocumentUtil.executeInBulk(this, isInBulkUpdate || textPatch.chunks.size > 1) {
    if (!applyPatch(textPatch)) {
      setText(newText)
      succeeded = false
    } else {
      // verify that the text was patched correctly, after aligning the trailing newline
      val lastChar = charsSequence.lastOrNull()

      // applyPlusOnlyChunk always ends inserted text with a newline, so the trailing newline may
      // differ from newText.
      if (!newText.endsWith("\n") && lastChar == '\n') {
        // this case occurs if the last line of the document is empty
        deleteString(textLength - 1, textLength)
      } else if (newText.endsWith("\n") && lastChar != '\n') {
        insertString(textLength, "\n")
      }

      if (this.text != newText) {
        val inversePatch = TextPatch.compute(newText, this.text, 0, DiffAlgorithm.MYERS)
        val inversePatchText = inversePatch.toUnifiedString()
        Logger.getInstance(Document::class.java)
          .error(
            "TextPatch was not applied correctly. Diff between expected and actual: $inversePatchText"
          )
        setText(newText)
        succeeded = false
      }
    }
  }
  return succeeded
}

private fun Document.applyPlusOnlyChunk(diffChunk: DiffChunk) {
  var endOffset: Int

  // oldStart is 1-based and text goes before that line; oldStart 0 inserts at the top. Past the
  // last line, text is appended with a separating newline if needed.
  val oldStartLine = diffChunk.oldStart - 1
  // make sure the index is valid before using it
  val oldStartLineIdx = oldStartLine.coerceAtLeast(0)

  val addedLines = diffChunk.lines.filter { it.type == LineType.ADDED }
  val addedText = addedLines.joinToString("\n") { it.text }

  if (textLength == 0) {
    replaceString(0, 0, "$addedText\n")
  } else if (oldStartLineIdx < lineCount) {
    val oldStartLineOffset = getLineStartOffset(oldStartLineIdx)
    endOffset = oldStartLineOffset
    replaceString(oldStartLineOffset, endOffset, "$addedText\n")
  } else {
    val lastChar = charsSequence.last()

    val prefix = if (lastChar == '\n') "" else "\n"
    replaceString(textLength, textLength, prefix + "$addedText\n")
  }
}

private fun Document.applyMinusOnlyChunk(diffChunk: DiffChunk) {
  var startOffset = getLineStartOffset(diffChunk.oldStart - 1)
  var endOffset = getLineEndOffset(diffChunk.oldStart + diffChunk.oldLength - 1 - 1)
  val nextChar = charsSequence.getOrNull(endOffset)

  // When the removed lines end the document without a trailing newline, the preceding newline goes
  // instead, so no empty line is left.
  if (nextChar == null || nextChar != '\n') {
    if (startOffset > 0 && charsSequence[startOffset - 1] == '\n') {
      // no newline follows the removed lines, so delete the preceding newline instead
      startOffset -= 1
    }
  } else {
    // this line ends with \n
    endOffset += 1
  }
  replaceString(startOffset, endOffset, "")
}

private fun Document.applyPlusMinusChunk(diffChunk: DiffChunk) {
  val startOffset = getLineStartOffset(diffChunk.oldStart - 1)
  val endOffset = getLineEndOffset(diffChunk.oldStart + diffChunk.oldLength - 1 - 1)

  val addedLines = diffChunk.lines.filter { it.type == LineType.ADDED }
  val newContent = addedLines.joinToString("\n") { it.text }

  // Line end offsets exclude the newline, so the newline after the old block is kept and
  // newContent needs none of its own.
  replaceString(startOffset, endOffset, newContent)
}
