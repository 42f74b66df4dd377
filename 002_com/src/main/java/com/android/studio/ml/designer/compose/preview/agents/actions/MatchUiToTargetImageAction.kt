/*
 * Lets the user pick a target image for the one focused or selected preview, then hands both to
 * the agent to make the preview match. It stops quietly when there is no project, when attaching
 * previews isn't allowed, or when the chooser is cancelled.
 */
package com.android.studio.ml.designer.compose.preview.agents.actions

import com.android.studio.ml.StudioGeminiBundle
import com.android.studio.ml.designer.compose.preview.BaseComposePreviewAction
import com.android.studio.ml.designer.compose.preview.agents.ComposePreviewSkillInvokerImpl
import com.intellij.openapi.actionSystem.AnActionEvent
import javax.swing.Icon

/** Asks the agent to change the selected preview's code until it looks like an image the user picks. */
class MatchUiToTargetImageAction(icon: Icon? = null) :
  BaseComposePreviewAction(StudioGeminiBundle.message("designer.action.match.ui.to.target.image"), null, icon) {

  override fun update(e: AnActionEvent) {
    super.update(e)
    if (e.presentation.isEnabledAndVisible && !e.isSinglePreviewFocusedOrSelected) {
      e.presentation.isEnabled = false
    }
  }

  override fun performAiAction(e: AnActionEvent) {
    val project = e.project ?: return
    // This check runs before the chooser opens, so the user is never asked for an image that then
    // can't be sent.
    if (!checkIfPreviewAttachingAllowed(project)) return
    val composeCtx = getComposePreviewActionContext(e).getOrThrow()
    val targetImage =
      chooseImageBlob(project, StudioGeminiBundle.message("designer.choose.target.image")) ?: return
    ComposePreviewSkillInvokerImpl(project, composeCtx).invokeMatchUiToTargetImage(targetImage)
  }
}
