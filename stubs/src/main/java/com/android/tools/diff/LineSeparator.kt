// Stand-in for the IDE's diff library: the separator that ends a line (NONE for a last line without one).
package com.android.tools.diff

enum class LineSeparator(val text: String) {
  LF("\n"),
  CRLF("\r\n"),
  CR("\r"),
  NONE(""),
}
