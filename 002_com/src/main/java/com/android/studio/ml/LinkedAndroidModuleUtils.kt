package com.android.studio.ml

import com.intellij.openapi.externalSystem.ExternalSystemModulePropertyManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager

/**
 * Relates the IDE modules a Gradle module is imported as: the holder module and its source-set modules
 * (type "sourceSet") share one linked Gradle project path.
 */
class LinkedAndroidModuleUtils private constructor() {
  /** True for a module that is not a source set of another. */
  fun isHolderModule(module: Module): Boolean =
    ExternalSystemModulePropertyManager.getInstance(module).externalModuleType != "sourceSet"

  /** The modules linked to the same Gradle project as [module], [module] included; just [module] when it is not linked. */
  fun getAllLinkedModules(module: Module): List<Module> {
    val path = ExternalSystemModulePropertyManager.getInstance(module).linkedProjectPath ?: return listOf(module)
    return ModuleManager.getInstance(module.project).modules.filter {
      ExternalSystemModulePropertyManager.getInstance(it).linkedProjectPath == path
    }
  }

  companion object {
    private val instance = LinkedAndroidModuleUtils()

    fun current(): LinkedAndroidModuleUtils = instance
  }
}
