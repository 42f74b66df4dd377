/*
 * Variant of the Create Module with AI action for project-view module contexts. It is hidden in
 * the main menu and in action search. Elsewhere it stays visible only when the base action is
 * visible and the data context carries at least one module group or module.
 */
package com.android.studio.ml.npa.module

import com.intellij.ide.projectView.impl.ModuleGroup
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.project.Project

class CreateModuleInGroupWithAiAction(
  wizardOpener: (Project, ActionSelectionSnapshot) -> Unit,
) : CreateModuleWithAiAction(wizardOpener) {

  /**
   * The no-argument constructor opens the real wizard, while the primary constructor accepts any
   * other opener.
   */
  constructor() : this(
    wizardOpener = { project, selection ->
      CreateModuleWithAiWizard(project, selection).show()
    }
  )

  override fun update(e: AnActionEvent) {
    if (ActionPlaces.isMainMenuOrActionSearch(e.place)) {
      e.presentation.isEnabledAndVisible = false
      return
    }
    super.update(e)
    if (!e.presentation.isVisible) return

    // Hide the action unless a module group or a module is in the current context.
    val dataContext = e.dataContext
    val moduleGroups = ModuleGroup.ARRAY_DATA_KEY.getData(dataContext)
    val modules = LangDataKeys.MODULE_CONTEXT_ARRAY.getData(dataContext)
    if (moduleGroups.isNullOrEmpty() && modules.isNullOrEmpty()) {
      e.presentation.isEnabledAndVisible = false
    }
  }
}
