package com.google.tools.aiplugin.editor.predictionservices.session

import com.google.studiobot.datamodel.data.MimeType
import com.google.tools.aiplugin.editor.prediction.PredictionSessionMetadata
import com.intellij.openapi.project.Project

/** One prediction shown to the user: where it came from and how it was made. */
class NextEditPredictionSession(
  val project: Project,
  val language: MimeType?,
  val metadata: PredictionSessionMetadata,
  val isNepLite: Boolean,
)
