// Stand-in for the IDE's ModuleUtil.
package com.intellij.openapi.module

class ModuleUtil private constructor() : ModuleUtilCore() {
  companion object {
    @JvmStatic fun findModuleForFile(file: com.intellij.openapi.vfs.VirtualFile, project: com.intellij.openapi.project.Project): Module? =
      ModuleUtilCore.findModuleForFile(file, project)
  }
}
