package com.android.studio.ml.designer.compose.preview.agents.tools

import com.intellij.openapi.util.TextRange

// Orders pairs by the start offset of their range, descending.
internal class ComposeInMemoryPreviewRendererPrepareSourceCodeComparator<T> : Comparator<Pair<TextRange, T>> {
  /**
   * Arguments are swapped for descending order: starts 10 and 40 sort as 40, 10. Applying
   * replacements in this order leaves the offsets of the earlier ranges unchanged.
   */
  override fun compare(a: Pair<TextRange, T>, b: Pair<TextRange, T>) = compareValues(b.first.startOffset, a.first.startOffset)
}
