/*
 * Requests the application-level availability service asynchronously when a project opens, so its
 * collection of agent availability starts early. Runs with no application, or in unit-test mode,
 * skip this.
 */
package com.android.studio.ml.bot.agents

import androidx.compose.runtime.internal.StabilityInferred
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

/** A [ProjectActivity] implementation that activates [AiAvailabilityService] on project open. */
@StabilityInferred(parameters = 1)
internal class AiAvailabilityServiceInitializer : ProjectActivity {
  override suspend fun execute(project: Project) {
    val app = ApplicationManager.getApplication()
    // Returning here keeps unit tests from creating the service as a side effect of opening a
    // project.
    if (app == null || app.isUnitTestMode) return
    (app as ComponentManagerEx)
      .getServiceAsync(AiAvailabilityService::class.java)
  }
}
