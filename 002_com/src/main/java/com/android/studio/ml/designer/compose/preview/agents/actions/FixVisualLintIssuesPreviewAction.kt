/*
 * Sends the one focused or selected preview to the agent for visual-lint fixing, naming its
 * function and its file path. It passes an empty issue list, unlike the issue-panel variant, which
 * forwards the issues the user selected.
 */
package com.android.studio.ml.designer.compose.preview.agents.actions

import com.android.studio.ml.StudioGeminiBundle
import com.android.studio.ml.designer.compose.preview.BaseComposePreviewAction
import com.android.studio.ml.designer.compose.preview.agents.ComposePreviewSkillInvokerImpl
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.runReadAction
import javax.swing.Icon

/** Asks the agent to inspect the selected preview for visual-lint (accessibility) issues and fix them. */
class FixVisualLintIssuesPreviewAction(icon: Icon? = null) :
  BaseComposePreviewAction(StudioGeminiBundle.message("designer.action.fix.visual.lint.issues"), null, icon) {

  override fun update(e: AnActionEvent) {
    super.update(e)
    if (e.presentation.isEnabledAndVisible && !e.isSinglePreviewFocusedOrSelected) {
      e.presentation.isEnabled = false
    }
  }

  override fun performAiAction(e: AnActionEvent) {
    val project = e.project ?: return
    val composeCtx = getComposePreviewActionContext(e).getOrThrow()
    // Reading PSI needs a read action. A missing function name or file becomes an empty string,
    // and the call still goes ahead.
    val (name, path) =
      runReadAction {
        composeCtx.previewFunction.name.orEmpty() to
          composeCtx.previewFunction.containingFile?.virtualFile?.path.orEmpty()
      }
    ComposePreviewSkillInvokerImpl(project, composeCtx).invokeFixVisualLintIssues(name, path, emptyList())
  }
}
