// Stand-in for the IDE's compiler output settings of a module: a Gradle module's `build/classes` folder.
package com.intellij.openapi.roots

import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.io.File

/**
 * All modules of a project share these paths from the project folder here, while the IDE keeps
 * output folders per module.
 */
class CompilerModuleExtension private constructor(private val base: File) {
  val compilerOutputUrl: String
    get() = "file://" + File(base, "build/classes/main").path

  val compilerOutputUrlForTests: String
    get() = "file://" + File(base, "build/classes/test").path

  val compilerOutputPath: VirtualFile?
    get() = LocalFileSystem.getInstance().findFileByPath(File(base, "build/classes/main").path)

  val compilerOutputPathForTests: VirtualFile?
    get() = LocalFileSystem.getInstance().findFileByPath(File(base, "build/classes/test").path)

  companion object {
    @JvmStatic
    fun getInstance(module: Module): CompilerModuleExtension? = module.project.basePath?.let { CompilerModuleExtension(File(it)) }
  }
}
