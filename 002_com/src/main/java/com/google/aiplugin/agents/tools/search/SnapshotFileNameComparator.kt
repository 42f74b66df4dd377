/*
 * Orders pairs by their string first element only, ignoring the second.
 */
package com.google.aiplugin.agents.tools.search

private class SnapshotFileNameComparator : Comparator<Pair<String, Any>> {
  override fun compare(a: Pair<String, Any>, b: Pair<String, Any>): Int =
    compareValues(a.first, b.first)
}
