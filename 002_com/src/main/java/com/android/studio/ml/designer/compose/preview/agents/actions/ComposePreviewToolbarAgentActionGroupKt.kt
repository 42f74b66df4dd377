@file:JvmName("ComposePreviewToolbarAgentActionGroupKt")

package com.android.studio.ml.designer.compose.preview.agents.actions

import com.android.flags.ifEnabled
import com.android.studio.ml.StudioGeminiBundle
import com.android.tools.idea.actions.DesignerDataKeys
import com.android.tools.idea.flags.StudioFlags
import com.android.tools.idea.preview.actions.disabledIf
import com.android.tools.idea.preview.actions.disabledIfRefreshingOrHasErrorsOrProjectNeedsBuild
import com.android.tools.idea.preview.actions.disabledIfRenderedImageMissing
import com.android.tools.idea.preview.modes.PreviewMode
import com.android.tools.idea.preview.modes.PreviewModeManager
import com.android.tools.idea.uibuilder.scene.hasRenderErrors
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Separator

/**
 * Creates a collection of actions for previews, considering special modes and appropriate enabling
 * rules.
 *
 * The dynamic nature of the action availability is handled through [AnAction.update], and the
 * resulting actions list will contain all actions.
 */
internal fun calculateComposePreviewActions(context: DataContext?): List<AnAction> {
  val fullActionList = mutableListOf<AnAction>()
  val actionsRequestingComposable = mutableListOf<AnAction>()
  // These two actions come before the separator and don't receive the preview-specific disabling
  // rules applied below.
  fullActionList.add(GenerateSingleComposePreviewForFileAction())
  fullActionList.add(ScreenshotToCodeAction())
  // With no context or no mode manager the mode is null, and the separator uses the
  // selected-preview label.
  val modeManager = context?.getData(PreviewModeManager.KEY)
  val currentMode = modeManager?.mode?.value
  val separatorText =
    if (currentMode is PreviewMode.Focus) {
      StudioGeminiBundle.message("designer.action.gemini.actions.for.focused.preview")
    } else {
      StudioGeminiBundle.message("designer.action.gemini.actions.for.selected.preview")
    }
  fullActionList.add(Separator(separatorText))

  actionsRequestingComposable.add(ChangeUiAction(null))
  actionsRequestingComposable.add(MatchUiToTargetImageAction(null))
  actionsRequestingComposable.add(FixVisualLintIssuesPreviewAction(null))
  // The flag is read once, when the list is built, not on each update.
  ifEnabled(StudioFlags.ENABLE_SCREENSHOT_TESTING) {
    actionsRequestingComposable.add(GenerateScreenshotTestsAction())
  }

  // Every action is always returned, and availability is decided at update time. Only the
  // preview-scoped actions get the disabling wrappers.
  return fullActionList +
    actionsRequestingComposable
      .disabledIfRefreshingOrHasErrorsOrProjectNeedsBuild()
      .disabledIfRenderedImageMissing()
      .disabledIf({ dataContext ->
        // Disabled when there is no scene view to work on or it failed to render
        val sceneView =
          dataContext.getData(DesignerDataKeys.SCENE_VIEW)
            ?: dataContext.getData(DesignerDataKeys.DESIGN_SURFACE)?.focusedSceneView
        sceneView == null || sceneView.hasRenderErrors()
      })
}
