// Stand-in for the IDE's Gradle project-system helpers: the Gradle system id and a project's execution settings.
package com.android.tools.idea.gradle.util

import com.intellij.openapi.externalSystem.model.ProjectSystemId
import com.intellij.openapi.project.Project
import org.jetbrains.plugins.gradle.settings.GradleExecutionSettings

object GradleProjectSystemUtil {
  @JvmField
  val GRADLE_SYSTEM_ID = ProjectSystemId("GRADLE", "Gradle")

  /** Fresh settings for each run, as the IDE derives them from the project's Gradle settings. */
  @JvmStatic
  fun getOrCreateGradleExecutionSettings(project: Project): GradleExecutionSettings = GradleExecutionSettings()
}
