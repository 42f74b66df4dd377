/*
 * Builds a dropdown of Gemini actions tied to one point on the preview. The edit action targets
 * the component at that point, while the target-image and visual-lint actions use their default
 * icons. Each action gets the same render, image and refresh filters as the toolbar group. update
 * shows and enables the dropdown only while some child is visible.
 */
package com.android.studio.ml.designer.compose.preview.agents.actions

import com.android.studio.ml.StudioGeminiBundle
import com.android.tools.adtui.actions.DropDownAction
import com.android.tools.idea.preview.actions.disabledIfRefreshingOrHasErrorsOrProjectNeedsBuild
import com.android.tools.idea.preview.actions.disabledIfRenderedImageMissing
import com.android.tools.idea.preview.actions.hideIfRenderErrors
import com.intellij.openapi.actionSystem.ActionGroupUtil
import com.intellij.openapi.actionSystem.AnActionEvent
import icons.SmlIcons
import java.awt.Point

/** Dropdown of the Gemini actions for the Compose preview component at [point]. */
internal class ComposePreviewAgentsDropdownAction(point: Point) :
  DropDownAction(
    StudioGeminiBundle.message("designer.action.gemini.actions.dropdown"),
    null,
    SmlIcons.AiAction,
  ) {

  init {
    val groupActions =
      listOf(
        ChangeSubComponentAction(point = point),
        MatchUiToTargetImageAction(),
        FixVisualLintIssuesPreviewAction(),
      )

    addAll(
      groupActions
        .hideIfRenderErrors()
        .disabledIfRenderedImageMissing()
        .disabledIfRefreshingOrHasErrorsOrProjectNeedsBuild()
    )
  }

  override fun update(e: AnActionEvent) {
    super.update(e)
    // Both flags come from the same visible-children check, so the dropdown is never visible yet
    // disabled.
    e.presentation.isVisible = ActionGroupUtil.getVisibleActions(this, e).isNotEmpty()
    e.presentation.isEnabled = ActionGroupUtil.getVisibleActions(this, e).isNotEmpty()
  }
}
