// Stand-in for the IDE's diff library: one line of a diff chunk.
package com.android.tools.diff

data class DiffLine(
  val type: LineType,
  val text: String,
  val separator: LineSeparator = LineSeparator.LF,
)
