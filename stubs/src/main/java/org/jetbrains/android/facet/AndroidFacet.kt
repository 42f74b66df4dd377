// Stand-in for the Android plug-in's facet: marks a module as an Android module.
package org.jetbrains.android.facet

import com.intellij.openapi.module.Module

/** The Android side of [module]. */
class AndroidFacet(val module: Module) {
  override fun equals(other: Any?) = other is AndroidFacet && other.module == module
  override fun hashCode() = module.hashCode()
}
