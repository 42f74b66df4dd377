/*
 * Declares how Gradle tasks and project sync are started for a `Project`. Each operation returns
 * its progress as a `Flow` of `BuildEvent`. `ServicesProvider` groups the IDE services that such a
 * runner needs.
 */
package com.android.studio.ml.gradle.buildsystem

import com.android.studio.ml.buildsystem.BuildEvent
import com.android.tools.idea.gradle.project.build.invoker.GradleBuildInvoker
import com.android.tools.idea.gradle.project.sync.GradleSyncInvoker
import com.intellij.build.BuildViewManager
import com.intellij.build.SyncViewManager
import com.intellij.openapi.externalSystem.service.notification.ExternalSystemProgressNotificationManager
import com.intellij.openapi.project.Project
import kotlinx.coroutines.flow.Flow
import java.nio.file.Path

interface GradleTaskExecutor {

  /**
   * Runs `gradleTasks` in the project at `path`. Extra arguments and environment variables are
   * empty by default.
   */
  fun execute(
    project: Project,
    path: Path,
    gradleTasks: List<String>,
    commandLineArgs: List<String> = emptyList(),
    env: Map<String, String> = emptyMap(),
  ): Flow<BuildEvent>

  fun performSync(project: Project): Flow<BuildEvent>

  companion object {
    // Creates a new `GradleTaskExecutorImpl` on every call. No shared instance is kept.
    fun getInstance(): GradleTaskExecutor = GradleTaskExecutorImpl()
  }

  interface ServicesProvider {

    fun buildViewManager(project: Project): BuildViewManager

    fun syncViewManager(project: Project): SyncViewManager

    fun gradleBuildInvoker(project: Project): GradleBuildInvoker

    fun gradleSyncInvoker(): GradleSyncInvoker

    fun externalSystemProgressNotificationManager(): ExternalSystemProgressNotificationManager
  }
}
