// Stand-in for the IDE's data of a project imported from an external build system.
package com.intellij.openapi.externalSystem.model.project

import com.intellij.openapi.externalSystem.model.ProjectSystemId

class ProjectData(
  val owner: ProjectSystemId,
  val externalName: String,
  val ideProjectFileDirectoryPath: String,
  val linkedExternalProjectPath: String,
)
