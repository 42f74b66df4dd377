/*
 * Forwards each document change event to the code-edit metrics service, which records it.
 */
package com.android.studio.ml.metrics

import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener

/** Hands every document change to [SmlCodeEditedMetricsService]. */
internal class SmlCodeEditedDocumentListener : DocumentListener {
  override fun documentChanged(event: DocumentEvent) {
    // The service is looked up on every event, not cached.
    SmlCodeEditedMetricsService.getInstance().recordCodeEdited(event)
  }
}
