// Stand-in for the IDE's PackageIndex: the package a source directory stands for, below a `src/<set>/java|kotlin` root.
package com.intellij.openapi.roots

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class PackageIndex private constructor() {
  /** The package of [dir] ("" for a source root itself), or null when it lies under no source root. */
  fun getPackageNameByDirectory(dir: VirtualFile): String? {
    val match = SOURCE_ROOT.find(dir.path + "/") ?: return null
    return dir.path.substring(match.range.last + 1).trim('/').replace('/', '.')
  }

  companion object {
    private val SOURCE_ROOT = Regex("""/src/[^/]+/(java|kotlin)/""")
    private val instance = PackageIndex()

    @Suppress("UNUSED_PARAMETER")
    @JvmStatic fun getInstance(project: Project): PackageIndex = instance
  }
}
