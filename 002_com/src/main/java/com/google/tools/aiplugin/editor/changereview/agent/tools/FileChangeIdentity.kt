/*
 * Bundles one changed file's normalized path and diff with flags marking it newly added or
 * deleted.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.android.tools.idea.studiobot.DiffInfo
import java.nio.file.Path

internal data class FileChangeIdentity(
  val normalizedPath: Path,
  val diffInfo: DiffInfo,
  val isNewFile: Boolean,
  val isDeletion: Boolean,
)
