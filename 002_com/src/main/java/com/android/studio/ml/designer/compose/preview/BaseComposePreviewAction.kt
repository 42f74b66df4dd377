package com.android.studio.ml.designer.compose.preview

import com.android.tools.idea.actions.DesignerDataKeys
import com.android.tools.idea.compose.preview.COMPOSE_PREVIEW_ELEMENT_INSTANCE
import com.android.tools.idea.studiobot.StudioBot
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.util.parentOfType
import javax.swing.Icon

/**
 * Base of the AI actions on one rendered Compose preview (its toolbar, context menu and issue
 * panel). Works on a preview file, which need not be the file open in the editor.
 */
abstract class BaseComposePreviewAction(text: String?, description: String?, icon: Icon?) :
  AnAiAction(text, description, icon) {

  override fun getActionUpdateThread() = ActionUpdateThread.BGT

  override fun isVirtualFileRequired() = false

  /** True when the event comes from one preview: a picked or focused scene view. */
  protected val AnActionEvent.isSinglePreviewFocusedOrSelected: Boolean
    get() =
      getData(DesignerDataKeys.SCENE_VIEW) != null ||
        getData(DesignerDataKeys.DESIGN_SURFACE)?.focusedSceneView != null

  /** Whether the preview's image and code may be sent to the AI for [project]. */
  protected fun checkIfPreviewAttachingAllowed(project: Project): Boolean =
    StudioBot.getInstance().isContextAllowed(project)

  /**
   * The preview the event is on, its last rendered image and its preview function; a failure names
   * what is missing.
   */
  protected fun getComposePreviewActionContext(e: AnActionEvent): Result<ComposePreviewActionContext> =
    runCatching {
      val sceneView =
        e.getData(DesignerDataKeys.SCENE_VIEW)
          ?: e.getData(DesignerDataKeys.DESIGN_SURFACE)?.focusedSceneView
          ?: error("No Compose preview selected.")
      val sceneManager = sceneView.sceneManager
      val image =
        sceneManager.renderResult?.renderedImage?.copy ?: error("The preview has no rendered image.")
      val previewElement =
        sceneManager.model.dataContext.getData(COMPOSE_PREVIEW_ELEMENT_INSTANCE)
          ?: error("The preview has no preview element.")
      val previewFunction =
        runReadAction {
          (previewElement.previewElementDefinition as? SmartPsiElementPointer<*>)
            ?.element
            ?.parentOfType<PsiNamedElement>(withSelf = true)
        } ?: error("The preview function of ${previewElement.methodFqn} can't be found.")
      ComposePreviewActionContext(image, previewFunction, null, sceneManager)
    }
}
