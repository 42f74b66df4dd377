/*
 * Connects project opening to prediction: it starts the service, debounces document edits from
 * every editor into one delayed predict call, and shows each prediction as an escaped information
 * notification.
 */
package com.google.tools.aiplugin.editor.predictionservices

import com.google.tools.aiplugin.editor.predictionservices.configuration.NextEditPredictionSettings
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.util.text.StringUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Starts next-edit prediction when a project opens: the [PredictionService] tracks the edits, an
 * automatic prediction follows once edits have paused for the configured delay, and each
 * prediction is shown to the user.
 */
class PredictionServiceStartupActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    val service = PredictionService.getInstance(project)
    service.start()
    // Holds the one waiting auto-prediction; each change cancels it, so with a 500 ms delay, edits
    // at 0 and 300 ms give a single predict at 800 ms.
    var pending: Job? = null
    // Passing the service as parent disposable removes the listener when the service is disposed.
    EditorFactory.getInstance().eventMulticaster.addDocumentListener(
      object : DocumentListener {
        override fun documentChanged(event: DocumentEvent) {
          // Read on every change, so toggling predictions or changing the delay applies from the
          // next edit.
          val settings = NextEditPredictionSettings.getInstance().settingsValues.value
          if (!settings.arePredictionsEnabled) return
          pending?.cancel()
          pending = service.cs.launch {
            delay(settings.autoPredictDelayMs)
            service.predict()
          }
        }
      },
      service,
    )
    service.cs.launch {
      service.predictionsWithSession.collect { (prediction, _) ->
        val diff = prediction.diff.toUnifiedString().trimEnd('\n')
        // Escaping before swapping newlines for <br> keeps diff text like < or & from being read
        // as markup.
        val content = StringUtil.escapeXmlEntities("${prediction.reason}\n$diff".trim()).replace("\n", "<br>")
        Notification(NOTIFICATION_GROUP, "Next edit prediction", content, NotificationType.INFORMATION)
          .notify(project)
      }
    }
  }

  companion object {
    const val NOTIFICATION_GROUP = "Next Edit Prediction"
  }
}
