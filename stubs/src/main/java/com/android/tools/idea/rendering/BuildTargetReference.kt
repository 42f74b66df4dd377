// Stand-in for the IDE's build targets: the module (and file) a build or render is for.
package com.android.tools.idea.rendering

import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.android.facet.AndroidFacet

/** The build target of [module], as seen from [file]. */
open class BuildTargetReference(val module: Module, val file: VirtualFile?) {
  override fun equals(other: Any?) = other is BuildTargetReference && other.module == module
  override fun hashCode() = module.hashCode()

  companion object {
    @JvmStatic fun from(module: Module, file: VirtualFile?): BuildTargetReference = BuildTargetReference(module, file)
  }
}

/** The build target of an Android [facet]. */
class AndroidBuildTargetReference(val facet: AndroidFacet, file: VirtualFile?) : BuildTargetReference(facet.module, file) {
  companion object {
    @JvmStatic fun from(facet: AndroidFacet, file: VirtualFile?) = AndroidBuildTargetReference(facet, file)
  }
}
