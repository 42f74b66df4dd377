/*
 * Decides when the AI module-creation action is shown and can run, then hands the project and the
 * selection at click time to a wizard opener. update and actionPerformed make the same checks in
 * the same order: the project exists and is neither default nor disposed, the template engine flag
 * is on, an AI backend is available, and the project system allows new modules. A sync in progress
 * greys the action out but leaves it visible. The opener comes in through the primary constructor,
 * and the no-argument constructor shows CreateModuleWithAiWizard.
 */
package com.android.studio.ml.npa.module

import com.android.studio.ml.Authenticator
import com.android.studio.ml.bot.StudioBotFlags
import com.android.tools.idea.flags.StudioFlags
import com.android.tools.idea.projectsystem.ProjectSystemUtil
import com.android.tools.idea.studiobot.StudioBot
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project

/**
 * Action to create a new module using AI.
 */
open class CreateModuleWithAiAction(
  private val wizardOpener: (Project, ActionSelectionSnapshot) -> Unit,
) : DumbAwareAction() {
  constructor() : this({ project, selection -> CreateModuleWithAiWizard(project, selection).show() })

  /**
   * update runs on a background thread, so every check it calls must be able to run off the UI
   * thread.
   */
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) {
    val project = e.project
    if (project == null || !isAvailableForProject(project)) {
      e.presentation.isEnabledAndVisible = false
      return
    }
    val projectSystem = ProjectSystemUtil.getProjectSystem(project)
    if (!projectSystem.allowsModuleCreation()) {
      e.presentation.isEnabledAndVisible = false
      return
    }
    e.presentation.isVisible = true
    // The action stays in place during sync and becomes usable again once sync ends, without a
    // change in visibility.
    e.presentation.isEnabled = !projectSystem.syncManager.isSyncInProgress()
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    if (!isAvailableForProject(project)) return
    val projectSystem = ProjectSystemUtil.getProjectSystem(project)
    // The checks are repeated because state can change between the last update and the click, for
    // example when a sync starts.
    if (!projectSystem.allowsModuleCreation() || projectSystem.syncManager.isSyncInProgress()) return

    // Module and file come from this event's data context, and either may be null when nothing is
    // selected.
    val selection = ActionSelectionSnapshot(
      selectedModule = PlatformCoreDataKeys.MODULE.getData(e.dataContext),
      selectedFile = CommonDataKeys.VIRTUAL_FILE.getData(e.dataContext),
    )

    wizardOpener(project, selection)
  }

  /**
   * Any one of the three AI backends is enough; the default project and disposed projects never
   * qualify.
   */
  private fun isAvailableForProject(project: Project): Boolean {
    return !project.isDefault &&
      !project.isDisposed &&
      StudioFlags.NPW_NEW_TEMPLATE_ENGINE.get() &&
      (Authenticator.isAvailable() ||
        StudioBot.getInstance().isAvailable() ||
        StudioBotFlags.getInstance().isNewProjectAgentAcpEnabled)
  }
}
