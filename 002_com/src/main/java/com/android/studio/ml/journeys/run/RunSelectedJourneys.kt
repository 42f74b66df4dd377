/*
 * Adds a menu action that passes the selected journey files to the agent executor service.
 * `update` runs on a background thread and shows the action only when the agent-execution flag is
 * on, a project is open and a journey file is selected. `actionPerformed` checks the project and
 * the selection again itself before calling `executeFiles` with the project's coroutine scope.
 */
package com.android.studio.ml.journeys.run

import com.android.studio.ml.journeys.JourneyUtils
import com.android.studio.ml.util.getCoroutineScope
import com.android.tools.idea.flags.StudioFlags
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.vfs.VirtualFile

/** Runs the selected journey files with the agent (action `RunSelectedJourneys`). */
class RunSelectedJourneys : AnAction() {
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) {
    e.presentation.isEnabledAndVisible =
      StudioFlags.JOURNEYS_AGENT_EXECUTION.get() && e.project != null && selectedJourneys(e).isNotEmpty()
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val journeys = selectedJourneys(e)
    if (journeys.isEmpty()) return
    JourneyAgentExecutor.getInstance().executeFiles(project, getCoroutineScope(project), journeys)
  }

  /** The journey files among the selected files (or the file of the context). */
  private fun selectedJourneys(e: AnActionEvent): List<VirtualFile> {
    // A multi-file selection takes precedence. Without one, the single context file is used. With
    // neither, the list is empty and the action stays hidden.
    val files = e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY)?.toList()
      ?: listOfNotNull(e.getData(CommonDataKeys.VIRTUAL_FILE))
    return files.filter(JourneyUtils::isJourneyFile)
  }
}
