// Stand-in for the IDE's diff library: the `---`/`+++` header of one side of a file diff.
package com.android.tools.diff

/** One side of a file diff: its path (`/dev/null` for none), and optionally a time and a stamp. */
data class FileHeader(
  val path: String = DEV_NULL,
  val timestamp: String? = null,
  val stamp: Long = 0,
) {
  val isDevNull: Boolean
    get() = path == DEV_NULL

  /** The header text after `--- ` or `+++ `. */
  override fun toString(): String = if (timestamp == null) path else "$path\t$timestamp"

  companion object {
    const val DEV_NULL = "/dev/null"

    /** Reads the text after `--- ` or `+++ `: the path, then an optional tab and time. */
    fun parse(text: String): FileHeader {
      val path = text.substringBefore('\t').trim()
      val time = text.substringAfter('\t', "").trim().takeIf { it.isNotEmpty() }
      return FileHeader(path.ifEmpty { DEV_NULL }, time)
    }
  }
}
