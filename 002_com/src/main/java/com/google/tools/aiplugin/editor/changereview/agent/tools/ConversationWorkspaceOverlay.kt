package com.google.tools.aiplugin.editor.changereview.agent.tools

import androidx.compose.runtime.internal.StabilityInferred
import com.intellij.openapi.vfs.VirtualFile

/**
 * An overlay layer for the workspace that contains files modified or added during the current
 * conversation, along with the paths deleted in it.
 */
@StabilityInferred(parameters = 1)
data class ConversationWorkspaceOverlay(
  val modifiedAndAddedFiles: Map<String, VirtualFile> = emptyMap(),
  val deletedPaths: Set<String> = emptySet(),
)
