// Stand-in for the IDE's ExternalSystemTaskId: identifies one sync or task run of a project.
package com.intellij.openapi.externalSystem.model.task

import com.intellij.openapi.externalSystem.model.ProjectSystemId
import com.intellij.openapi.project.Project
import java.util.concurrent.atomic.AtomicLong

data class ExternalSystemTaskId(
  val projectSystemId: ProjectSystemId,
  val type: ExternalSystemTaskType,
  val ideProjectId: String,
  val id: Long,
) {
  companion object {
    private val counter = AtomicLong()

    @JvmStatic
    fun create(projectSystemId: ProjectSystemId, type: ExternalSystemTaskType, project: Project): ExternalSystemTaskId =
      ExternalSystemTaskId(projectSystemId, type, getProjectId(project), counter.incrementAndGet())

    /**
     * For a disposed project the IDE omits the hash; this stub always appends it.
     */
    @JvmStatic
    fun getProjectId(project: Project): String = project.name + ":" + project.locationHash
  }
}
