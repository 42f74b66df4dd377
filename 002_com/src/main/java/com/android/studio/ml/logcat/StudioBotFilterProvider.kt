package com.android.studio.ml.logcat

import com.android.tools.idea.logcat.LogcatFilterProvider
import com.intellij.execution.filters.Filter
import com.intellij.openapi.editor.ex.EditorEx

/** Gives each Logcat view the filter that links crash messages to the assistant. */
class StudioBotFilterProvider : LogcatFilterProvider {
  override fun create(editor: EditorEx): Filter = StudioBotFilter(editor)
}
