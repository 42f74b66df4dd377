/*
 * Offers a Gemini edit for one Compose preview component at a fixed point. It finds the smallest
 * rendered view at that point and attaches it to the preview context as the subcomponent. It then
 * opens the transform balloon, which passes the typed request to invokeChangeUi. update only
 * decides whether the action is enabled. performAiAction needs a project, preview attaching
 * permission and a scene view in the event.
 */
package com.android.studio.ml.designer.compose.preview.agents.actions

import com.android.studio.ml.StudioGeminiBundle
import com.android.studio.ml.designer.compose.preview.BaseComposePreviewAction
import com.android.studio.ml.designer.compose.preview.agents.ComposePreviewSkillInvokerImpl
import com.android.tools.idea.actions.DesignerDataKeys
import com.android.tools.idea.compose.preview.util.getSmallestViewInfos
import com.android.tools.rendering.compose.ComposeViewInfo
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.diagnostic.Logger
import java.awt.Point
import javax.swing.Icon

class ChangeSubComponentAction(overrideIcon: Icon? = null, private val point: Point) :
  BaseComposePreviewAction(
    StudioGeminiBundle.message("designer.action.change.ui.with.gemini.edit.component"),
    null,
    overrideIcon,
  ) {

  private val logger = Logger.getInstance(ChangeSubComponentAction::class.java)

  override fun update(e: AnActionEvent) {
    super.update(e)
    if (!e.presentation.isEnabledAndVisible) {
      return
    }
    // Keeps the action visible but disabled when the event does not target exactly one focused or
    // selected preview.
    if (!e.isSinglePreviewFocusedOrSelected) {
      e.presentation.isEnabled = false
      return
    }
    val project = e.project
    e.presentation.isEnabled = project != null
  }

  override fun performAiAction(e: AnActionEvent) {
    val project = e.project ?: throw IllegalStateException("Project is null.")
    if (!checkIfPreviewAttachingAllowed(project)) {
      logger.info("Preview attachment is not allowed")
      return
    }

    val sceneViewToUse = e.getData(DesignerDataKeys.SCENE_VIEW) ?: return
    // This is null when no view infos exist at point, and the context then carries no
    // subcomponent.
    val subcomponent =
      sceneViewToUse.getSmallestViewInfos(point.x, point.y, logger)?.firstOrNull() as ComposeViewInfo?
    val composeCtx =
      getComposePreviewActionContext(e).getOrThrow().copy(subcomponent = subcomponent)

    showTransformBalloon(e.dataContext) { userQuery ->
      val invoker = ComposePreviewSkillInvokerImpl(project, composeCtx)
      invoker.invokeChangeUi(userQuery)
    }
  }
}
