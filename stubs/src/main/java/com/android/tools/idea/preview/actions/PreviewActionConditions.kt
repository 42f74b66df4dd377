// Stand-in for the preview toolbar's action wrappers that disable or hide actions by preview state.
package com.android.tools.idea.preview.actions

import com.android.tools.idea.actions.DesignerDataKeys
import com.android.tools.idea.common.surface.SceneView
import com.android.tools.idea.uibuilder.scene.hasRenderErrors
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext

/** Each action, disabled while [condition] holds for the event's data context. */
fun List<AnAction>.disabledIf(condition: (DataContext) -> Boolean): List<AnAction> = map {
  ConditionalAction(it, hide = false, condition)
}

/** Each action, disabled while the preview has not rendered yet or its render failed. */
fun List<AnAction>.disabledIfRefreshingOrHasErrorsOrProjectNeedsBuild(): List<AnAction> =
  disabledIf { context ->
    val sceneView = context.sceneView()
    sceneView != null && (sceneView.sceneManager.renderResult == null || sceneView.hasRenderErrors())
  }

/** Each action, disabled while the preview has no rendered image. */
fun List<AnAction>.disabledIfRenderedImageMissing(): List<AnAction> = disabledIf { context ->
  context.sceneView()?.sceneManager?.renderResult?.renderedImage?.isValid != true
}

/** Each action, hidden while the preview's render has errors. */
fun List<AnAction>.hideIfRenderErrors(): List<AnAction> = map {
  ConditionalAction(it, hide = true) { context -> context.sceneView()?.hasRenderErrors() == true }
}

private fun DataContext.sceneView(): SceneView? =
  getData(DesignerDataKeys.SCENE_VIEW) ?: getData(DesignerDataKeys.DESIGN_SURFACE)?.focusedSceneView

/** [delegate] with its update narrowed: disabled (or hidden) while [condition] holds. */
private class ConditionalAction(
  private val delegate: AnAction,
  private val hide: Boolean,
  private val condition: (DataContext) -> Boolean,
) : AnAction(delegate.templatePresentation.text, delegate.templatePresentation.description, delegate.templatePresentation.icon) {
  override fun getActionUpdateThread(): ActionUpdateThread = delegate.actionUpdateThread

  override fun update(e: AnActionEvent) {
    delegate.update(e)
    if (condition(e.dataContext)) {
      if (hide) e.presentation.isEnabledAndVisible = false else e.presentation.isEnabled = false
    }
  }

  override fun actionPerformed(e: AnActionEvent) = delegate.actionPerformed(e)
}
