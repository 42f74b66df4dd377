// Stand-in for the IDE's record of which external build system module an IDE module was imported from.
package com.intellij.openapi.externalSystem

import com.intellij.openapi.externalSystem.model.ProjectSystemId
import com.intellij.openapi.externalSystem.model.project.ModuleData
import com.intellij.openapi.externalSystem.model.project.ProjectData
import com.intellij.openapi.module.Module
import com.intellij.openapi.util.Key

class ExternalSystemModulePropertyManager private constructor() {
  var externalSystemId: String? = null
    private set
  var linkedProjectId: String? = null
    private set
  var linkedProjectPath: String? = null
    private set
  var rootProjectPath: String? = null
    private set
  var externalModuleType: String? = null
    private set

  fun setExternalOptions(id: ProjectSystemId, moduleData: ModuleData, projectData: ProjectData?) {
    externalSystemId = id.id
    linkedProjectId = moduleData.id
    linkedProjectPath = moduleData.linkedExternalProjectPath
    rootProjectPath = projectData?.linkedExternalProjectPath
  }

  fun setExternalModuleType(type: String?) {
    externalModuleType = type
  }

  companion object {
    private val KEY = Key.create<ExternalSystemModulePropertyManager>("external.system.module.properties")

    /**
     * Properties live in the module's user data here, so they go away with the module object; the
     * IDE keeps them in the module's persisted state.
     */
    @JvmStatic
    fun getInstance(module: Module): ExternalSystemModulePropertyManager =
      module.getUserData(KEY) ?: ExternalSystemModulePropertyManager().also { module.putUserData(KEY, it) }
  }
}
