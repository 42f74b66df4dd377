package com.android.tools.idea.studiobot

import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

/** A change an agent made (or a review looks at) to the file at [path], within conversation [trajectoryId]. */
data class FileChange(
  val trajectoryId: String,
  val path: Path,
  val virtualFile: VirtualFile?,
  val diffInfo: DiffInfo,
  val isNewFile: Boolean,
  val isDeletion: Boolean = false,
) {
  /** The file's content after the change; null when it was deleted. */
  val newContent: String?
    get() = diffInfo.after

  /** The file's content before the change; null when it is new. */
  val originalContent: String?
    get() = diffInfo.before
}
