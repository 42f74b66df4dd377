package com.android.studio.ml.npa.module

import com.android.studio.ml.StudioGeminiBundle
import com.android.tools.adtui.compose.ComposeWizard
import com.android.tools.idea.npw.templateengine.WizardConstants
import com.intellij.openapi.project.Project
import com.intellij.util.ui.JBUI

class CreateModuleWithAiWizard(
  private val project: Project,
  private val selection: ActionSelectionSnapshot,
) {
  fun show() {
    if (project.isDisposed) return
    val dialog =
      ComposeWizard(
        project,
        StudioGeminiBundle.message("studio.gemini.npw.module.dialog.title"),
        dialogSize = JBUI.size(560, 480),
        dialogTitlePreferredSize = WizardConstants.PREFERRED_DIALOG_SIZE,
      ) {
        // onCreate re-checks disposal because the project can close while the dialog is open;
        // nothing launches then. The selection captured at click time is passed on, not re-read.
        CreateModuleWithAiPage(
          project = project,
          onCreate = { prompt, attachments, modelId, agentId ->
            if (!project.isDisposed) {
              CreateModuleWithAiLauncher.getInstance(project)
                .launchInBackground(prompt, attachments, modelId, selection, agentId)
            }
          },
        )
      }
    dialog.show()
  }
}
