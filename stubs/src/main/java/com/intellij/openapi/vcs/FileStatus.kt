// Stand-in for the IDE's FileStatus: how a file stands in the VCS, with its colour.
package com.intellij.openapi.vcs

import com.intellij.openapi.editor.colors.ColorKey
import java.awt.Color

/**
 * The colour comes only from the key's default; the IDE reads it from the current editor colour
 * scheme.
 */
class FileStatus private constructor(val id: String, val text: String, defaultColor: Color?) {
  val colorKey: ColorKey = ColorKey.createColorKey("FILESTATUS_$id", defaultColor)

  val color: Color?
    get() = colorKey.defaultColor

  override fun toString(): String = id

  companion object {
    @JvmField val NOT_CHANGED = FileStatus("NOT_CHANGED", "Up to date", null)
    @JvmField val MODIFIED = FileStatus("MODIFIED", "Modified", Color(0x6897BB))
    @JvmField val ADDED = FileStatus("ADDED", "Added", Color(0x629755))
    @JvmField val DELETED = FileStatus("DELETED", "Deleted", Color(0x6C6C6C))
    @JvmField val UNKNOWN = FileStatus("UNKNOWN", "Unversioned", Color(0xD1675A))
    @JvmField val MERGED_WITH_CONFLICTS = FileStatus("MERGED_WITH_CONFLICTS", "Merged with conflicts", Color(0xD5756C))
  }
}
