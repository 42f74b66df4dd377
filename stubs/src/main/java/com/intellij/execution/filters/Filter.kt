// Stand-in for the IDE's console filter: finds ranges in a line of console text to turn into links.
package com.intellij.execution.filters

interface Filter {
  /** [entireLength] is the length of the console text up to the end of [line]. */
  fun applyFilter(line: String, entireLength: Int): Result?

  class ResultItem(val highlightStartOffset: Int, val highlightEndOffset: Int, val hyperlinkInfo: HyperlinkInfo?)

  class Result(val resultItems: List<ResultItem>)
}
