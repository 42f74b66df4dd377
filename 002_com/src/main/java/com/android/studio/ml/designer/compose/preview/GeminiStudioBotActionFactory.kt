/*
 * Supplies Compose preview tooling with its AI-backed actions by implementing
 * ComposeStudioBotActionFactory. Each override builds a fresh action or group on every call, and
 * the factory keeps no state between calls. The point-based actions receive the position passed in
 * by the caller, and the visual lint action receives only the simple method name.
 */
package com.android.studio.ml.designer.compose.preview

import com.android.studio.ml.designer.compose.preview.agents.actions.ChangeSubComponentAction
import com.android.studio.ml.designer.compose.preview.agents.actions.ChangeUiAction
import com.android.studio.ml.designer.compose.preview.agents.actions.ComposePreviewAgentActionGroup
import com.android.studio.ml.designer.compose.preview.agents.actions.ComposePreviewAgentsDropdownAction
import com.android.studio.ml.designer.compose.preview.agents.actions.ComposePreviewToolbarAgentActionGroup
import com.android.studio.ml.designer.compose.preview.agents.actions.FixRenderIssuesAction
import com.android.studio.ml.designer.compose.preview.agents.actions.FixVisualLintIssuesPanelAction
import com.android.studio.ml.designer.compose.preview.agents.actions.GenerateSingleComposePreviewForFileAction
import com.android.studio.ml.designer.compose.preview.agents.actions.ScreenshotToCodeAction
import com.android.tools.adtui.actions.DropDownAction
import com.android.tools.idea.compose.preview.ComposeStudioBotActionFactory
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DefaultActionGroup
import java.awt.Point

internal class GeminiStudioBotActionFactory : ComposeStudioBotActionFactory {
  override fun createPreviewGenerator(): GenerateSingleComposePreviewForFileAction = GenerateSingleComposePreviewForFileAction()

  override fun changeUIAction(): AnAction = ChangeUiAction()

  /**
   * The point is handed straight to the action; this factory neither checks nor converts it.
   */
  override fun changeSubComponentAction(point: Point): AnAction = ChangeSubComponentAction(point = point)

  /**
   * substringAfterLast keeps the text after the final dot, so "com.app.MainKt.Preview" becomes
   * "Preview"; a name without any dot passes through unchanged.
   */
  override fun fixVisualLintIssuesAction(methodFqn: String): AnAction = FixVisualLintIssuesPanelAction(methodFqn.substringAfterLast("."))

  override fun fixComposeRenderIssueAction(): AnAction = FixRenderIssuesAction()

  /**
   * With no explicit return type, this override exposes the concrete
   * ComposePreviewAgentsDropdownAction type to callers that use this class directly.
   */
  override fun previewAgentsDropDownAction(point: Point) = ComposePreviewAgentsDropdownAction(point = point)

  override fun previewAgentsActionGroup(): DefaultActionGroup = ComposePreviewAgentActionGroup()

  override fun screenshotToCodeAction(): AnAction = ScreenshotToCodeAction()

  override fun previewAgentsToolbarAction(): DropDownAction = ComposePreviewToolbarAgentActionGroup()
}
