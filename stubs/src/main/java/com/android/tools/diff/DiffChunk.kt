// Stand-in for the IDE's diff library: one hunk of a line diff.
package com.android.tools.diff

/**
 * Lines [oldStart]..+[oldLength] of the old text (1-based) become lines [newStart]..+[newLength] of
 * the new one. For an empty range the start is the line the change goes before.
 */
data class DiffChunk(
  val oldStart: Int,
  val oldLength: Int,
  val newStart: Int,
  val newLength: Int,
  val lines: List<DiffLine>,
) {
  /** This chunk alone in unified form (header and lines), without a trailing newline. */
  fun toUnifiedString(): String = TextPatch(listOf(this)).toUnifiedString().removeSuffix("\n")

  companion object {
    /** The chunks of a unified diff (lines outside chunks are skipped). */
    fun parse(text: String): List<DiffChunk> = TextPatch.parse(text).chunks
  }
}
