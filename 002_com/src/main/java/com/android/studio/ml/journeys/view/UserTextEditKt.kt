@file:JvmName("UserTextEditKt")
@file:OptIn(ExperimentalFoundationApi::class)

package com.android.studio.ml.journeys.view

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.text.input.InputTransformation
import androidx.compose.foundation.text.input.TextFieldBuffer
import androidx.compose.ui.text.TextRange
import kotlin.math.max
import kotlin.math.min

/**
 * Creates an input transformation that reports each change to a text field as a [UserTextEdit].
 *
 * * **Normalization:** Automatically normalizes line endings to `\n` (or ` ` for
 *   `isSingleLine = true`) and strips characters forbidden in XML 1.0 (like null bytes or
 *   unpaired/reversed UTF-16 surrogates) before any change is processed.
 * * **No-Op Detection:** If the cleaned text is identical to the buffer's original text, the
 *   changes are reverted to the original state and the event is not emitted.
 * * **Change Accumulation:** Combines multiple changes into a single event, calculating the merged
 *   original range and final range.
 * * **Revert on Decline:** If `onEdit` returns `false`, all changes are reverted and the change is
 *   declined.
 *
 * @param isSingleLine When `true`, all line breaks are replaced with spaces. When `false` (default)
 *   they are normalized to `\n`.
 * @param onEdit The callback to invoke with the edit. Return `true` to accept the change,
 *   or `false` to revert all changes in the buffer.
 * @return An [InputTransformation] instance ready to be passed to `BasicTextField` or
 *   `TextFieldState`.
 */
fun userTextEditTransformation(
  isSingleLine: Boolean = false,
  onEdit: (UserTextEdit) -> Boolean
): InputTransformation =
  InputTransformation {
    // Early exit if no changes recorded
    if (changes.changeCount == 0) {
      return@InputTransformation
    }
    // Normalize line endings and strip forbidden characters before any other processing
    normalizeForXml(isSingleLine)
    // If the normalized text is identical to the original text then revert all changes.
    if (asCharSequence().contentEquals(originalText)) {
      // Normalization alone may have edited the buffer, so reverting drops those edits too and no
      // event is emitted.
      revertAllChanges()
      return@InputTransformation
    }

    val changes = changes
    var minOriginalStart = Int.MAX_VALUE
    // The max accumulators can start at 0 because the early return guarantees at least one change,
    // so every bound is overwritten.
    var maxOriginalEnd = 0
    var minFinalStart = Int.MAX_VALUE
    var maxFinalEnd = 0
    // Process all changes to determine the outer bounds of the requested change to the original
    // text.
    for (i in 0 until changes.changeCount) {
      val originalBounds = changes.getOriginalRange(i)
      val finalBounds = changes.getRange(i)
      // Using min and max reads each range by its bounds, whatever its direction. Edits at [2,4)
      // and [7,9) merge to [2,9), which also spans the untouched text between them.
      minOriginalStart = min(minOriginalStart, originalBounds.min)
      maxOriginalEnd = max(maxOriginalEnd, originalBounds.max)
      minFinalStart = min(minFinalStart, finalBounds.min)
      maxFinalEnd = max(maxFinalEnd, finalBounds.max)
    }

    // Accumulate the changes into a single record.
    val event =
      UserTextEdit(
        text = toString(),
        originalRange = TextRange(minOriginalStart, maxOriginalEnd),
        range = TextRange(minFinalStart, maxFinalEnd),
        selection = selection,
        originalText = originalText.toString()
      )
    // Emit the event and revert changes if onEdit returns false
    if (!onEdit(event)) {
      // If the user didn't accept the edit then revert the changes.
      revertAllChanges()
    }
  }

/**
 * Normalizes line breaks and strips characters that are not allowed in XML 1.0 from the buffer.
 *
 * Allowed characters are:
 * ```
 *   #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD]
 * ```
 *
 * Notable removals: null bytes (U+0000), control characters U+0001–U+0008, U+000B–U+000C,
 * U+000E–U+001F, unpaired/reversed UTF-16 surrogates, U+FFFE, U+FFFF.
 */
fun TextFieldBuffer.normalizeForXml(isSingleLine: Boolean) {
  // The loop re-reads length on every pass because removals shrink the buffer. After a removal i
  // stays put, so the character that slid into position i is checked next.
  var i = 0
  while (i < length) {
    // A lone high surrogate, or a low surrogate without a high one before it, falls through to
    // isAllowedInXml, which rejects the whole surrogate block and so removes it.
    val c = this[i]
    when {
      // \r\n → \n (or " " in single-line mode); handled before the general \r/\n case
      c == '\r' && i + 1 < length && this[i + 1] == '\n' -> {
        replace(i, i + 1, "") // drop the \r, the \n will be replaced on the next iteration
      }
      // Normalize bare \r or \n to the appropriate replacement
      c == '\r' || c == '\n' -> {
        val replacement = if (isSingleLine) " " else "\n"
        // Skipping the replace when the character already matches avoids recording a change for
        // text that did not change.
        if (c.toString() != replacement) {
          replace(i, i + 1, replacement)
        }
        i++
      }
      // Valid surrogate pair (0xD800-0xDFFF): try to match it as a pair
      c.isHighSurrogate() && i + 1 < length && this[i + 1].isLowSurrogate() -> {
        // Good surrogate pair - move to the next char
        i += 2
      }
      // Any other character: remove if forbidden in XML 1.0
      !c.isAllowedInXml() -> replace(i, i + 1, "")
      else -> i++
    }
  }
}

/**
 * Returns `true` if this character is permitted by the XML 1.0 specification.
 *
 * Note: [Char] holds a single UTF-16 code unit, so supplementary characters (U+10000–U+10FFFF)
 * cannot be tested. However paired UTF-16 surrogates are tested as pairs in [normalizeForXml].
 */
private fun Char.isAllowedInXml(): Boolean =
  this == '\t' ||
    this == '\n' ||
    this in ' ' ..'\uD7FF' || // BMP, excluding surrogates
    this in '\uE000' ..'\uFFFD' // rest of BMP, excluding \uFFFE & \uFFFF
