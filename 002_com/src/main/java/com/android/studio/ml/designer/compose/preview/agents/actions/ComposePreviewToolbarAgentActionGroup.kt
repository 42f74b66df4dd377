package com.android.studio.ml.designer.compose.preview.agents.actions

import com.android.studio.ml.StudioGeminiBundle
import com.android.tools.adtui.actions.DropDownAction
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import icons.SmlIcons

/** The preview toolbar's AI drop-down; its actions are worked out for the preview it is shown on. */
class ComposePreviewToolbarAgentActionGroup :
  DropDownAction(StudioGeminiBundle.message("designer.action.gemini.actions.dropdown"), null, SmlIcons.AiAction) {

  override fun getChildren(e: AnActionEvent?): Array<AnAction> =
    calculateComposePreviewActions(e?.dataContext).toTypedArray()
}
