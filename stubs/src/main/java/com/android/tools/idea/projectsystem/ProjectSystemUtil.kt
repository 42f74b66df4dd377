// Stand-in for the IDE's project-system lookup: a project whose folder holds a Gradle build is a Gradle project.
package com.android.tools.idea.projectsystem

import com.android.tools.idea.projectsystem.gradle.GradleProjectSystem
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import java.io.File

object ProjectSystemUtil {
  private val KEY = Key.create<AndroidProjectSystem>("project.system")
  private val GRADLE_FILES = listOf("settings.gradle", "settings.gradle.kts", "build.gradle", "build.gradle.kts")

  @JvmStatic
  fun getProjectSystem(project: Project): AndroidProjectSystem {
    project.getUserData(KEY)?.let { return it }
    val base = project.basePath?.let(::File)
    val system = if (base != null && GRADLE_FILES.any { File(base, it).isFile }) GradleProjectSystem(project) else DefaultProjectSystem()
    project.putUserData(KEY, system)
    return system
  }

  @JvmStatic
  fun getSyncManager(project: Project): ProjectSystemSyncManager = getProjectSystem(project).syncManager

  /** True for a file of a test source set (`src/test…`, `src/androidTest…`, `src/testFixtures…`). */
  @Suppress("UNUSED_PARAMETER")
  @JvmStatic
  fun isTestFile(project: Project, file: VirtualFile): Boolean =
    Regex("""/src/(test|androidTest|testFixtures|unitTest)[^/]*/""").containsMatchIn(file.path)
}
