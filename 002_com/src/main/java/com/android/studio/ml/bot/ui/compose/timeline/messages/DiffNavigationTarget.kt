package com.android.studio.ml.bot.ui.compose.timeline.messages

import com.intellij.openapi.vfs.VirtualFile

/**
 * A place a diff hunk in a message points to: [virtualFile], lines [line]..[endLine] (1-based), and
 * the [documentContent] the hunk was read against, when known.
 */
data class DiffNavigationTarget(
  val virtualFile: VirtualFile,
  val line: Int,
  val endLine: Int = line,
  val documentContent: String? = null,
)
