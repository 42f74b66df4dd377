package com.android.studio.ml.journeys.run

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.CoroutineScope

/** Runs journeys, or loose journey actions, with the agent on a device. */
interface JourneyAgentExecutor {
  /** Asks the agent to perform [actions] in order, in [scope]. */
  fun executeActions(project: Project, scope: CoroutineScope, actions: List<String>)

  fun executeFile(project: Project, scope: CoroutineScope, journeyFile: VirtualFile)

  /** Asks the agent to run the journeys of [journeyFiles] in one conversation, in [scope]. */
  fun executeFiles(project: Project, scope: CoroutineScope, journeyFiles: List<VirtualFile>)

  companion object {
    @JvmStatic
    fun getInstance(): JourneyAgentExecutor = service()
  }
}
