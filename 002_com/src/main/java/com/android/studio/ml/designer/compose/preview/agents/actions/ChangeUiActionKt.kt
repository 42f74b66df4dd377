/*
 * Shows the contextual editor balloon used by the change-UI actions. It registers one entry with a
 * title, the Gemini icon and a placeholder, hides the cross-circle icon, and forwards each
 * submitted query unchanged to onSend.
 */
@file:JvmName("ChangeUiActionKt")

package com.android.studio.ml.designer.compose.preview.agents.actions

import com.android.studio.ml.StudioGeminiBundle
import com.android.studio.ml.bot.action.aipopup.ui.ContextualEditorBalloon
import com.intellij.openapi.actionSystem.DataContext
import icons.SmlIcons

fun showTransformBalloon(dataContext: DataContext, onSend: (String) -> Unit) {
  val balloon =
    ContextualEditorBalloon.contextualEditorBalloon(showCrossCircleIcon = false) {
      register(
        title = StudioGeminiBundle.message("designer.circle.to.fix.balloon.title"),
        actionIcon = SmlIcons.AskStudioBot,
        placeholder = StudioGeminiBundle.message("designer.circle.to.fix.balloon.placeholder"),
        focusSubcomponent = true,
      ) { userQuery ->
        onSend(userQuery)
      }
    }

  balloon.show(dataContext)
}
