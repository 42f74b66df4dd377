/*
 * Adds a companion extension that resolves a relative path against a review store by delegating to
 * the shared resolver instance.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewStore
import com.intellij.openapi.project.Project

private suspend fun ChangeReviewFileResolver.Companion.resolveVirtualFileByVfsPathResolution(
  project: Project,
  store: ChangeReviewStore,
  relPath: String,
): WorkspaceFileResolution {
  return INSTANCE.resolveFileInStore(project, store, relPath)
}
