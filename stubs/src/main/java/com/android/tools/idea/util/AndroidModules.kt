// Stand-in for the IDE's isAndroidModule: a module is an Android module when its Gradle project holds an Android manifest in a source set.
package com.android.tools.idea.util

import com.intellij.openapi.externalSystem.ExternalSystemModulePropertyManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.roots.ModuleRootManager
import java.io.File

/**
 * True when a `src/<set>/AndroidManifest.xml` lies in the folder of the module's Gradle project (a source-set module's
 * is its holder's), else of its content root.
 */
fun Module.isAndroidModule(): Boolean {
  val dir = ExternalSystemModulePropertyManager.getInstance(this).linkedProjectPath
    ?: ModuleRootManager.getInstance(this).contentRoots.firstOrNull()?.path ?: return false
  return File(dir, "src").listFiles { f -> f.isDirectory }?.any { File(it, "AndroidManifest.xml").isFile } == true
}
