package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.android.tools.idea.studiobot.FileChange
import java.nio.file.Path

/**
 * Result of registering diffs. Every field defaults to empty, so a call that registers nothing
 * yields an empty value.
 */
internal data class RegisteredDiffs(
  /** Registered file changes. */
  val fileChanges: List<FileChange> = emptyList(),
  /** File changes recorded as exclusions, such as binary files. */
  val excludedFileChanges: List<FileChange> = emptyList(),
  /** Contents of target files, keyed by their path. */
  val targetFileContents: Map<Path, String> = emptyMap(),
)
