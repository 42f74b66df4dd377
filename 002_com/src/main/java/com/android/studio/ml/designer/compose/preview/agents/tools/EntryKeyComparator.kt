/*
 * Orders map entries by key alone, using case-sensitive lexicographic String order, and ignores
 * values.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools

class EntryKeyComparator<T> : Comparator<Map.Entry<String, T>> {
  override fun compare(a: Map.Entry<String, T>, b: Map.Entry<String, T>): Int =
    compareValues(a.key, b.key)
}
