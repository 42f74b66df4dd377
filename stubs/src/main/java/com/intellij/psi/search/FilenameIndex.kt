// Stand-in for the IDE's file-name index: answers by walking the scope's folders on each call, leaving out the names the IDE ignores.
package com.intellij.psi.search

import com.intellij.openapi.roots.FileIndexFacade
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.Processor

object FilenameIndex {
  private val SKIPPED = setOf(".git", ".idea", ".gradle")

  private fun walk(scope: GlobalSearchScope, visit: (VirtualFile) -> Boolean) {
    fun go(file: VirtualFile): Boolean {
      if (file.name in SKIPPED || FileIndexFacade.isIgnoredName(file.name)) return true
      if (scope.contains(file) && !visit(file)) return false
      if (file.isDirectory) for (child in file.children.orEmpty()) if (!go(child)) return false
      return true
    }
    for (root in scope.getRoots()) {
      for (child in root.children.orEmpty()) if (!go(child)) return
    }
  }

  /** Hands every distinct file name in [scope] to [processor] until it returns false. */
  @JvmStatic
  @Suppress("UNUSED_PARAMETER")
  fun processAllFileNames(processor: Processor<in String>, scope: GlobalSearchScope, idFilter: Any?) {
    val seen = HashSet<String>()
    walk(scope) { file -> if (seen.add(file.name)) processor.process(file.name) else true }
  }

  @JvmStatic
  fun getVirtualFilesByName(name: String, scope: GlobalSearchScope): Collection<VirtualFile> {
    val result = ArrayList<VirtualFile>()
    walk(scope) { file ->
      if (file.name == name) result += file
      true
    }
    return result
  }
}
