package com.android.studio.ml.metrics

import com.intellij.openapi.components.service
import com.intellij.openapi.editor.event.DocumentEvent

/** Counts the code edited in editors, by what edited it. */
internal interface SmlCodeEditedMetricsService {
  fun setCodeEditingAction(action: CodeEditingAction)

  fun clearCodeEditingAction()

  fun currentCodeEditingAction(): CodeEditingAction

  fun recordCodeEdited(event: DocumentEvent)

  companion object {
    fun getInstance(): SmlCodeEditedMetricsService = service()
  }
}
