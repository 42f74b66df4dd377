package com.android.studio.ml.gradle.buildsystem

import com.intellij.openapi.project.Project
import java.nio.file.Path

/** Finds the Gradle root the agent's builds run in. */
object GradlePathFinder {
  /**
   * The project's base folder, which holds the root Gradle build.
   *
   * @throws IllegalStateException when the project has no base folder on disk.
   */
  fun suggestGradlePathForAgent(project: Project): Path {
    val basePath = project.basePath ?: throw IllegalStateException("Project '${project.name}' has no base directory")
    return Path.of(basePath)
  }
}
