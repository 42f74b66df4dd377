// Stand-in for the IDE diff's LineOffsets and LineOffsetsUtil: line start/end offsets of a text.
package com.intellij.diff.tools.util.text

interface LineOffsets {
  val lineCount: Int
  val textLength: Int

  fun getLineStart(line: Int): Int

  /** End of [line], before its line break. */
  fun getLineEnd(line: Int): Int

  fun getLineNumber(offset: Int): Int
}

object LineOffsetsUtil {
  @JvmStatic
  fun create(text: CharSequence): LineOffsets {
    val ends = mutableListOf<Int>()
    for (i in text.indices) if (text[i] == '\n') ends += i
    ends += text.length
    return object : LineOffsets {
      override val lineCount = ends.size
      override val textLength = text.length
      override fun getLineStart(line: Int) = if (line == 0) 0 else ends[line - 1] + 1
      override fun getLineEnd(line: Int) = ends[line]
      override fun getLineNumber(offset: Int): Int = ends.indexOfFirst { offset <= it }.let { if (it < 0) ends.size - 1 else it }
    }
  }
}
