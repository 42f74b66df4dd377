// Stand-in for the IDE's Logcat extension point: plug-ins add filters (links) to the Logcat view's text.
package com.android.tools.idea.logcat

import com.intellij.execution.filters.Filter
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.extensions.ExtensionPointName

interface LogcatFilterProvider {
  /** A filter for the Logcat view shown in [editor]. */
  fun create(editor: EditorEx): Filter

  companion object {
    @JvmField
    val EP_NAME = ExtensionPointName<LogcatFilterProvider>("com.android.tools.idea.logcat.logcatFilterProvider")
  }
}
