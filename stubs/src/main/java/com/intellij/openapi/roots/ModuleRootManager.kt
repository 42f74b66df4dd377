// Stand-in for the IDE's ModuleRootManager: a module's content roots (a Gradle module's folder, else the project folder).
package com.intellij.openapi.roots

import com.intellij.openapi.module.GradleModule
import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.io.File

class ModuleRootManager private constructor(private val module: Module) {
  val contentRoots: Array<VirtualFile>
    get() {
      val root = (module as? GradleModule)?.contentRoot
        ?: module.project.basePath?.let { LocalFileSystem.getInstance().refreshAndFindFileByIoFile(File(it)) }
      return listOfNotNull(root).toTypedArray()
    }

  companion object {
    @JvmStatic fun getInstance(module: Module): ModuleRootManager = ModuleRootManager(module)
  }
}
