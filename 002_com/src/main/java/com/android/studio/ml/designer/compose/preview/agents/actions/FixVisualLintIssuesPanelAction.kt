package com.android.studio.ml.designer.compose.preview.agents.actions

import com.android.studio.ml.StudioGeminiBundle
import com.android.studio.ml.designer.compose.preview.AnAiAction
import com.android.studio.ml.designer.compose.preview.agents.ComposePreviewSkillInvokerImpl
import com.android.tools.idea.uibuilder.visual.visuallint.VisualLintRenderIssue
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys

/**
 * From the issue panel: asks the agent to fix the selected visual-lint issues of [composableName]
 * in the file the event is on.
 */
class FixVisualLintIssuesPanelAction(private val composableName: String) :
  AnAiAction(StudioGeminiBundle.message("designer.action.fix.visual.lint.issues")) {

  override fun performAiAction(e: AnActionEvent) {
    val project = e.project ?: return
    val file = getVirtualFile(e) ?: return
    val issues =
      e.getData(PlatformCoreDataKeys.SELECTED_ITEMS).orEmpty().filterIsInstance<VisualLintRenderIssue>()
    ComposePreviewSkillInvokerImpl(project, null).invokeFixVisualLintIssues(composableName, file.path, issues)
  }
}
