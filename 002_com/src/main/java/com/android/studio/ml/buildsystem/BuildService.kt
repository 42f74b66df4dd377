package com.android.studio.ml.buildsystem

import com.intellij.openapi.project.Project
import kotlinx.coroutines.flow.Flow

/** Syncs and builds a project for the agent, whatever its build system. */
interface BuildService {
  suspend fun requestSync(project: Project): SyncResult

  /** Starts a build of the project's default artifacts and streams what it reports. */
  fun initiateBuildAndStreamEvents(project: Project): Flow<BuildEvent>
}
