// Stand-in for the IDE's isAndroidModule: a module is an Android module when its folder holds an Android manifest in a source set.
package com.android.tools.idea.util

import com.intellij.openapi.module.Module
import java.io.File

/** True when a `src/<set>/AndroidManifest.xml` lies in the module's folder or a sub-project folder one level down. */
fun Module.isAndroidModule(): Boolean {
  val base = project.basePath?.let(::File) ?: return false
  val candidates = listOf(base) + (base.listFiles { f -> f.isDirectory && !f.name.startsWith(".") }?.toList().orEmpty())
  return candidates.any { dir -> File(dir, "src").listFiles { f -> f.isDirectory }?.any { File(it, "AndroidManifest.xml").isFile } == true }
}
