/*
 * Listens to the project's execution events and forwards the start and end of runs of one journey
 * file to its editor view model. Runs of other files are dropped by the run token's isJourneyRun
 * check.
 */
package com.android.studio.ml.journeys

import com.android.studio.ml.journeys.run.JourneysRunToken
import com.android.tools.idea.projectsystem.AndroidProjectSystem
import com.intellij.execution.ExecutionListener
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.launch

/** Tells the editor's [model] when a run of the journey of [file] starts and ends. */
internal class JourneysExecutionListener(
  private val file: VirtualFile,
  private val module: Module,
  private val model: JourneysEditorViewModel,
  private val token: JourneysRunToken<AndroidProjectSystem>,
) : ExecutionListener {
  override fun processStarted(executorId: String, env: ExecutionEnvironment, handler: ProcessHandler) {
    if (token.isJourneyRun(env, file, module)) {
      model.viewModelEdtScope.launch { model.onRunStarted() }
    }
  }

  /**
   * The exit code is not passed on; the model hears only that the run ended, whatever its outcome.
   */
  override fun processTerminated(executorId: String, env: ExecutionEnvironment, handler: ProcessHandler, exitCode: Int) {
    if (token.isJourneyRun(env, file, module)) {
      model.viewModelEdtScope.launch { model.onRunFinished() }
    }
  }
}
