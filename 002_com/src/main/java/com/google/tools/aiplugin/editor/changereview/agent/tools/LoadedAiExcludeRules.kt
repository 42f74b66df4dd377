/*
 * Records which directories under reviewRootDir have had their AI-exclude rules loaded; an empty
 * Optional means the directory was checked and has no rule.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import java.util.Optional

data class LoadedAiExcludeRules(
  val reviewRootDir: String,
  val aiExcludeByDir: Map<String, Optional<String>>,
  val isComplete: Boolean,
) {
  /**
   * Walks from the file's parent up to reviewRootDir, and every directory on the way must be a
   * key. For root "/r" and file "/r/a/b.kt", both "/r/a" and "/r" must be keys. A file without a
   * slash returns false unless isComplete is true.
   */
  fun hasAllAncestorDirsEvaluated(effectiveFilePath: String): Boolean {
    if (isComplete) return true
    var currentDir = effectiveFilePath.substringBeforeLast('/', "").ifEmpty {
      if (effectiveFilePath.startsWith('/')) "/" else ""
    }
    if (currentDir.isEmpty()) return false
    while (currentDir.isNotEmpty()) {
      if (reviewRootDir != "/" && currentDir != reviewRootDir && !currentDir.startsWith("$reviewRootDir/")) {
        return false
      }
      if (!aiExcludeByDir.containsKey(currentDir)) return false
      if (currentDir == "/" || currentDir == reviewRootDir) break
      val next = currentDir.substringBeforeLast('/', "").ifEmpty {
        if (currentDir.startsWith('/')) "/" else ""
      }
      if (next.isEmpty() || next == currentDir) break
      currentDir = next
    }
    return true
  }
}
