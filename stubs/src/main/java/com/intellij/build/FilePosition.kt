// Stand-in for the IDE's FilePosition: a line/column range in a file, as build messages point at it.
package com.intellij.build

import java.io.File

class FilePosition(
  val file: File,
  val startLine: Int,
  val startColumn: Int,
  val endLine: Int = startLine,
  val endColumn: Int = startColumn,
) {
  val path: String get() = file.path
}
