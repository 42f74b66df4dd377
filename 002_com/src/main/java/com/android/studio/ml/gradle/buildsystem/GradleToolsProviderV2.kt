package com.android.studio.ml.gradle.buildsystem

import com.android.tools.idea.projectsystem.ProjectSystemUtil
import com.android.tools.idea.projectsystem.gradle.GradleProjectSystem
import com.intellij.openapi.project.Project

/**
 * A null project is treated as a Gradle project.
 */
private fun Project?.isGradle(): Boolean = this == null || ProjectSystemUtil.getProjectSystem(this) is GradleProjectSystem
