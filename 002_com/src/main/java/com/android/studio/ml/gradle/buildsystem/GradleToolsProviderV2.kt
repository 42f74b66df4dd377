package com.android.studio.ml.gradle.buildsystem

import com.android.tools.idea.projectsystem.ProjectSystemUtil
import com.android.tools.idea.projectsystem.gradle.GradleProjectSystem
import com.google.studiobot.agentsdk.tools.AbstractToolsProvider
import com.google.studiobot.datamodel.tools.ToolSetId
import com.intellij.openapi.project.Project

/**
 * A null project is treated as a Gradle project.
 */
private fun Project?.isGradle(): Boolean = this == null || ProjectSystemUtil.getProjectSystem(this) is GradleProjectSystem

/** Offers the Gradle build tools to agents that ask for [ToolSetId.BUILD_PROJECT], in Gradle projects. */
class GradleToolsProviderV2 : AbstractToolsProvider() {
  init {
    register(ToolSetId.BUILD_PROJECT, GradleBuildTool::class, SmartGradleBuildTool::class) { project -> project.isGradle() }
  }
}
