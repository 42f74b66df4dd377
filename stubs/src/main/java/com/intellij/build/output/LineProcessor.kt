// Stand-in for the IDE's LineProcessor: a Writer that hands each finished line of text to process().
package com.intellij.build.output

import java.io.Writer

abstract class LineProcessor : Writer() {
  private val line = StringBuilder()

  /** Called with each line, without its '\n'; close() hands on the last, unfinished one. */
  abstract fun process(line: String)

  override fun append(c: Char): LineProcessor {
    if (c == '\n') flushLine() else line.append(c)
    return this
  }

  override fun append(csq: CharSequence?): LineProcessor {
    csq?.forEach { append(it) }
    return this
  }

  override fun append(csq: CharSequence?, start: Int, end: Int): LineProcessor = append(csq?.subSequence(start, end))

  override fun write(cbuf: CharArray, off: Int, len: Int) {
    for (i in off until off + len) append(cbuf[i])
  }

  override fun flush() {}

  override fun close() = flushLine()

  private fun flushLine() {
    val text = line.toString()
    line.setLength(0)
    process(text)
  }
}
