// Stand-in for the IDE's order enumerator: a module's class path. The host has no library model, so the class
// roots are the jars in the project's `libs` folder.
package com.intellij.openapi.roots

import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.io.File

class OrderEnumerator private constructor(private val module: Module) {
  fun withoutSdk(): OrderEnumerator = this

  fun recursively(): OrderEnumerator = this

  fun classes(): OrderEnumerator = this

  val roots: Array<VirtualFile>
    get() =
      module.project.basePath?.let { File(it, "libs").listFiles { f -> f.extension == "jar" } }.orEmpty()
        .mapNotNull { LocalFileSystem.getInstance().findFileByIoFile(it) }.toTypedArray()

  companion object {
    @JvmStatic fun orderEntries(module: Module): OrderEnumerator = OrderEnumerator(module)
  }
}
