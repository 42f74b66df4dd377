// Stand-in for the Compose preview's extension point through which an AI plug-in supplies its actions.
package com.android.tools.idea.compose.preview

import com.android.tools.adtui.actions.DropDownAction
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.extensions.ExtensionPointName
import java.awt.Point

/** The AI actions the Compose preview shows in its toolbar, context menu and issue panel. */
interface ComposeStudioBotActionFactory {
  fun createPreviewGenerator(): AnAction?

  fun changeUIAction(): AnAction?

  fun changeSubComponentAction(point: Point): AnAction?

  fun fixVisualLintIssuesAction(methodFqn: String): AnAction?

  fun fixComposeRenderIssueAction(): AnAction?

  fun previewAgentsDropDownAction(point: Point): AnAction?

  fun previewAgentsActionGroup(): DefaultActionGroup?

  fun screenshotToCodeAction(): AnAction?

  fun previewAgentsToolbarAction(): DropDownAction?

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<ComposeStudioBotActionFactory> =
      ExtensionPointName("com.android.tools.idea.compose.preview.composeStudioBotActionFactory")
  }
}
