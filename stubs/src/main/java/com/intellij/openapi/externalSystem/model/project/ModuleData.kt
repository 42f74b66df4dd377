// Stand-in for the IDE's data of one module imported from an external build system.
package com.intellij.openapi.externalSystem.model.project

import com.intellij.openapi.externalSystem.model.ProjectSystemId

class ModuleData(
  /** The build system's id of the module, e.g. Gradle's `:app`. */
  val id: String,
  val owner: ProjectSystemId,
  val moduleTypeId: String,
  val externalName: String,
  val moduleFileDirectoryPath: String,
  val linkedExternalProjectPath: String,
)
