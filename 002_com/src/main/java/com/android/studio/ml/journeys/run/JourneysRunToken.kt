package com.android.studio.ml.journeys.run

import com.android.tools.idea.projectsystem.AndroidProjectSystem
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import javax.swing.JComponent

/**
 * What a build system ([P]) gives journeys: starting a journey's run on a device and telling which
 * runs are journey runs. Registered at `com.android.studio.ml.journeys.runToken`.
 */
interface JourneysRunToken<P : AndroidProjectSystem> {
  fun isApplicable(projectSystem: AndroidProjectSystem): Boolean

  /** Starts the journey of [file] in [module] on the selected device; [component] is the editor asking. */
  fun startJourney(file: VirtualFile, project: Project, module: Module, component: JComponent)

  /** A text telling why [file] can't run in [module], or null when it can. */
  fun detectConfigurationIssues(module: Module, file: VirtualFile): String?

  /** Whether the run of [environment] runs the journey of [file] in [module]. */
  fun isJourneyRun(environment: ExecutionEnvironment, file: VirtualFile, module: Module): Boolean

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<JourneysRunToken<*>> =
      ExtensionPointName("com.android.studio.ml.journeys.runToken")
  }
}
