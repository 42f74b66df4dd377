// Stand-in for the IDE's ModuleManager: the project's single module.
package com.intellij.openapi.module

import com.intellij.openapi.module.impl.ModuleImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolderBase

open class ModuleManager protected constructor(project: Project) {
  private val module: Module by lazy { ModuleImpl(project).also { Disposer.register(project, it) } }

  open val modules: Array<Module>
    get() = arrayOf(module)

  open fun findModuleByName(name: String): Module? = modules.firstOrNull { it.name == name }

  /**
   * Modules in their given order, where the IDE sorts them by their dependencies.
   */
  open val sortedModules: Array<Module>
    get() = modules

  companion object {
    private val KEY = Key.create<ModuleManager>("host.module.manager")

    @JvmStatic fun getInstance(project: Project): ModuleManager {
      (project as UserDataHolderBase).getUserData(KEY)?.let { return it }
      return project.putUserDataIfAbsent(KEY, GradleModuleManager.of(project) ?: ModuleManager(project))
    }
  }
}
