/*
 * Lets the issue panel hand its selected render issues to the agent. update keeps the action
 * disabled while the selection holds no Issue. performAiAction passes the same filtered selection
 * to a new invoker with no preview context.
 */
package com.android.studio.ml.designer.compose.preview.agents.actions

import com.android.studio.ml.StudioGeminiBundle
import com.android.studio.ml.designer.compose.preview.AnAiAction
import com.android.studio.ml.designer.compose.preview.agents.ComposePreviewSkillInvokerImpl
import com.android.tools.idea.common.error.Issue
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys

/** From the issue panel: asks the agent to fix the selected render issues of the preview. */
class FixRenderIssuesAction : AnAiAction(StudioGeminiBundle.message("designer.action.fix.render.issues")) {

  override fun update(e: AnActionEvent) {
    super.update(e)
    // This only narrows what super.update allowed. A selection made only of non-Issue items counts
    // as empty, so the action stays visible but can't run.
    if (e.presentation.isEnabledAndVisible && selectedIssues(e).isEmpty()) {
      e.presentation.isEnabled = false
    }
  }

  override fun performAiAction(e: AnActionEvent) {
    val project = e.project ?: return
    ComposePreviewSkillInvokerImpl(project, null).invokeFixRenderIssues(selectedIssues(e))
  }

  private fun selectedIssues(e: AnActionEvent): List<Issue> =
    e.getData(PlatformCoreDataKeys.SELECTED_ITEMS).orEmpty().filterIsInstance<Issue>()
}
