package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.intellij.openapi.vfs.VirtualFile

/**
 * The outcome of resolving a path against the workspace.
 */
sealed interface WorkspaceFileResolution {
  /** The workspace file at the resolved path. */
  data class Resolved(val virtualFile: VirtualFile) : WorkspaceFileResolution

  /** A workspace file that no longer exists. */
  data object Deleted : WorkspaceFileResolution

  /** Not a workspace file; the caller handles it another way. */
  data object FallThrough : WorkspaceFileResolution
}
