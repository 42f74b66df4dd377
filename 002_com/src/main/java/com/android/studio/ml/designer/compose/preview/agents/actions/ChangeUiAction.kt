/*
 * Opens Gemini's change-UI flow for the selected Compose preview as a whole, with no subcomponent.
 * update enables it only for one focused or selected preview in a project. performAiAction checks
 * attachment permission and builds the preview context. Then, on the EDT, it runs the GDP MCP
 * dialog check before showing the transform balloon, whose text goes to invokeChangeUi.
 */
package com.android.studio.ml.designer.compose.preview.agents.actions

import com.android.studio.ml.StudioGeminiBundle
import com.android.studio.ml.designer.compose.preview.BaseComposePreviewAction
import com.android.studio.ml.designer.compose.preview.agents.ComposePreviewSkillInvokerImpl
import com.android.studio.ml.designer.compose.preview.utils.EnableGdpMcpDialog
import com.android.tools.idea.concurrency.createCoroutineScope
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.Logger
import javax.swing.Icon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChangeUiAction(overrideIcon: Icon? = null) :
  BaseComposePreviewAction(
    StudioGeminiBundle.message("designer.action.change.ui.with.gemini"),
    null,
    overrideIcon,
  ) {

  private val logger = Logger.getInstance(ChangeUiAction::class.java)

  override fun update(e: AnActionEvent) {
    super.update(e)
    if (!e.presentation.isEnabledAndVisible) {
      return
    }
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

    // getOrThrow throws when no preview context can be built, and this happens before any dialog
    // or balloon is shown.
    val composeCtx = getComposePreviewActionContext(e).getOrThrow()
    val coroutineScope = composeCtx.sceneManager.createCoroutineScope()

    // The balloon appears only after showDialogIfNeeded returns, because both run in order inside
    // this one coroutine on the EDT.
    coroutineScope.launch(Dispatchers.EDT) {
      EnableGdpMcpDialog(project).showDialogIfNeeded()

      showTransformBalloon(e.dataContext) { userQuery ->
        val invoker = ComposePreviewSkillInvokerImpl(project, composeCtx)
        invoker.invokeChangeUi(userQuery)
      }
    }
  }
}
