package com.android.studio.ml.gradle.buildsystem

import com.intellij.openapi.project.Project
import java.nio.file.Path

/** Picks the Gradle tasks the agent runs when it builds the project without naming tasks. */
class GradleTaskFinder(private val project: Project) {
  /**
   * The assemble tasks of the Gradle projects of the build at [path]; with [includeAllProjects]
   * false, only the root project's. A build with no known projects gives the root `assemble`.
   */
  fun suggestAssembleTasksForAgent(path: Path, includeAllProjects: Boolean): List<String> {
    val data = project.buildModulesMap()[path.toString()] ?: return listOf("assemble")
    return data.sourceSetModules
      .filter { includeAllProjects || it.gradlePath == ":" }
      .mapNotNull { it.findTasksData().fullAssembleTaskPath() }
      .distinct()
      .ifEmpty { listOf("assemble") }
  }
}
