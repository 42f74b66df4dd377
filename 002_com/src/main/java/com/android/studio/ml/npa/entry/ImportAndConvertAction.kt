/*
 * Menu action that opens the new-project dialog already pointed at the import entry. update runs
 * on a background thread and shows and enables the action only when the import flag is on and
 * either Authenticator or StudioBot reports availability. actionPerformed then invokes the
 * NewProject action with a data context that adds the initial target.
 */
package com.android.studio.ml.npa.entry

import com.android.studio.ml.Authenticator
import com.android.tools.idea.flags.StudioFlags
import com.android.tools.idea.npw.actions.AndroidNewProjectAction
import com.android.tools.idea.studiobot.StudioBot
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.project.DumbAwareAction

/** Action that initiates the "import and convert" project flow. */
class ImportAndConvertAction : DumbAwareAction() {

  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) {
    e.presentation.isEnabledAndVisible =
      StudioFlags.IMPORT_PROJECT_ENABLED.get() &&
        (Authenticator.isAvailable() || StudioBot.getInstance().isAvailable)
  }

  override fun actionPerformed(e: AnActionEvent) {
    // Starts the "New Project" flow.
    val newProjectAction =
      ActionManager.getInstance().getAction("NewProject") ?: return
    // Nothing happens if no NewProject action is registered. The child context inherits everything
    // from the event's context and adds the simple class name ImportProjectEntry as the initial
    // target.
    val context =
      SimpleDataContext.builder()
        .setParent(e.dataContext)
        .add(
          AndroidNewProjectAction.INITIAL_TARGET_KEY,
          ImportProjectEntry::class.java.simpleName,
        )
        .build()
    ActionUtil.invokeAction(newProjectAction, context, e.place, null, null)
  }
}
