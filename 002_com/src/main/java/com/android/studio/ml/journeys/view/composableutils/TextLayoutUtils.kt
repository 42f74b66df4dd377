package com.android.studio.ml.journeys.view.composableutils

import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange

/** Whether the caret (the start of [selection]) is on the visual [line]. */
fun TextLayoutResult.isCaretOnLine(selection: TextRange, line: Int): Boolean =
  getLineForOffset(selection.start.coerceIn(0, layoutInput.text.length)) == line

/** The column of [offset] on the visual [line], e.g. 3 for the fourth character of the line. */
fun TextLayoutResult.getColumnIndexForOffset(line: Int, offset: Int): Int =
  (offset - getLineStart(line)).coerceAtLeast(0)

/** The largest caret column on the visual [line] (its length without a trailing line break). */
fun TextLayoutResult.getMaxColumnIndexAtLine(line: Int): Int =
  getLineEnd(line, visibleEnd = true) - getLineStart(line)

/** Puts the caret at [columnIndex] of the visual line [lineNumber]. */
fun TextFieldState.setCaretAtLineColumn(layoutResult: TextLayoutResult, lineNumber: Int, columnIndex: Int) {
  val line = lineNumber.coerceIn(0, (layoutResult.lineCount - 1).coerceAtLeast(0))
  val offset = (layoutResult.getLineStart(line) + columnIndex).coerceIn(0, text.length)
  edit { selection = TextRange(offset) }
}
