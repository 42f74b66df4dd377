// Stand-in for the IDE's per-module view of the project system: the module holding a source set and its package
// (the `namespace` of its Gradle build file).
package com.android.tools.idea.projectsystem

import com.intellij.openapi.module.Module
import com.intellij.openapi.roots.ModuleRootManager
import java.io.File

class ModuleSystem(val module: Module) {
  /** The module that holds this one; modules of the stand-in hold themselves. */
  val holderModule: Module get() = module

  /** The `namespace` (or manifest `package`) the module's build declares, or null. */
  val packageName: String?
    get() {
      val dir = ModuleRootManager.getInstance(module).contentRoots.firstOrNull()?.path ?: return null
      return listOf("build.gradle.kts", "build.gradle").map { File(dir, it) }.filter { it.isFile }
        .firstNotNullOfOrNull { NAMESPACE.find(it.readText())?.groupValues?.get(1) }
    }

  private companion object {
    val NAMESPACE = Regex("""namespace\s*=?\s*["']([^"']+)["']""")
  }
}

fun Module.getModuleSystem(): ModuleSystem = ModuleSystem(this)
