/*
 * Groups three Gemini actions for a Compose preview under a titled separator, and all three share
 * the AI icon. Each action is wrapped so it is disabled without a rendered image and hidden on
 * render errors. It is also disabled while refreshing, when there are errors or when the project
 * needs a build. The group itself shows only when some child is visible.
 */
package com.android.studio.ml.designer.compose.preview.agents.actions

import com.android.studio.ml.StudioGeminiBundle
import com.android.tools.idea.preview.actions.disabledIfRefreshingOrHasErrorsOrProjectNeedsBuild
import com.android.tools.idea.preview.actions.disabledIfRenderedImageMissing
import com.android.tools.idea.preview.actions.hideIfRenderErrors
import com.intellij.openapi.actionSystem.ActionGroupUtil
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Constraints
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.Separator
import icons.SmlIcons

/** Action group holding the Gemini actions for a Compose preview. */
internal class ComposePreviewAgentActionGroup : DefaultActionGroup() {

  private val text = StudioGeminiBundle.message("designer.action.gemini.actions.dropdown")
  private val icon = SmlIcons.AiAction

  init {
    val groupActions =
      listOf(
        ChangeUiAction(icon),
        MatchUiToTargetImageAction(icon),
        FixVisualLintIssuesPreviewAction(icon),
      )

    addAll(
      groupActions
        .disabledIfRenderedImageMissing()
        .hideIfRenderErrors()
        .disabledIfRefreshingOrHasErrorsOrProjectNeedsBuild()
    )

    // if there are no buttons don't show the separator
    if (childrenCount > 1) {
      addAction(Separator(text), Constraints.FIRST)
    }
  }

  override fun update(e: AnActionEvent) {
    super.update(e)
    // Visibility is checked against the children for this event, so a group whose actions are all
    // hidden disappears instead of showing an empty menu.
    e.presentation.setEnabledAndVisible(ActionGroupUtil.getVisibleActions(this, e).isNotEmpty())
  }
}
