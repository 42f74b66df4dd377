// Stand-in for the IDE's DocumentUtil: runs a batch of document changes (bulk mode has no effect here).
package com.intellij.util

import com.intellij.openapi.editor.Document

object DocumentUtil {
  @JvmStatic
  @Suppress("UNUSED_PARAMETER")
  fun executeInBulk(document: Document, executeInBulk: Boolean, task: Runnable) {
    task.run()
  }
}
