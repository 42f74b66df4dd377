// Stand-in for the IDE's diff library: a unified diff of one file, its two headers and its chunks.
package com.android.tools.diff

data class TextFilePatch(
  val oldFile: FileHeader = FileHeader(),
  val newFile: FileHeader = FileHeader(),
  val patch: TextPatch = TextPatch(),
) {
  /** The diff creates the file: its old side is `/dev/null`. */
  val isCreate: Boolean
    get() = oldFile.isDevNull && !newFile.isDevNull

  /** The diff deletes the file: its new side is `/dev/null`. */
  val isDelete: Boolean
    get() = newFile.isDevNull && !oldFile.isDevNull

  fun toUnifiedString(): String = "--- $oldFile\n+++ $newFile\n" + patch.toUnifiedString()

  companion object {
    /**
     * Reads a unified diff of one file: lines before `--- ` are skipped, then the `--- ` and `+++ `
     * headers and the chunks. Text without headers gives both sides as `/dev/null`.
     */
    fun parse(text: String): TextFilePatch {
      val lines = text.lines()
      val oldIndex = lines.indexOfFirst { it.startsWith("--- ") }
      if (oldIndex < 0 || lines.getOrNull(oldIndex + 1)?.startsWith("+++ ") != true) {
        return TextFilePatch(patch = TextPatch.parse(text))
      }
      return TextFilePatch(
        FileHeader.parse(lines[oldIndex].removePrefix("--- ")),
        FileHeader.parse(lines[oldIndex + 1].removePrefix("+++ ")),
        TextPatch.parse(lines.drop(oldIndex + 2).joinToString("\n")),
      )
    }
  }
}
