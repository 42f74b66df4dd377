package com.android.studio.ml.designer.compose.preview.agents.actions

import com.android.studio.ml.StudioGeminiBundle
import com.android.studio.ml.designer.compose.preview.AnAiAction
import com.android.studio.ml.designer.compose.preview.agents.ComposePreviewSkillInvokerImpl
import com.android.studio.ml.designer.compose.preview.agents.tools.AppMetadataGatherer
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys

/**
 * Asks the agent to write the screen shown in an image the user picks, into the Kotlin file the
 * event is on (or a new one).
 */
class ScreenshotToCodeAction :
  AnAiAction(StudioGeminiBundle.message("designer.action.screenshot.to.code")) {

  override fun getActionUpdateThread() = ActionUpdateThread.BGT

  override fun isVirtualFileRequired() = false

  override fun performAiAction(e: AnActionEvent) {
    val project = e.project ?: return
    val image =
      chooseImageBlob(project, StudioGeminiBundle.message("designer.choose.screenshot")) ?: return
    val sourceFile = e.getData(CommonDataKeys.VIRTUAL_FILE)?.takeIf { it.extension == "kt" }
    val usesCompose = AppMetadataGatherer.gather(project).usesCompose
    ComposePreviewSkillInvokerImpl(project, null).invokeScreenToCode(image, sourceFile, usesCompose)
  }
}
