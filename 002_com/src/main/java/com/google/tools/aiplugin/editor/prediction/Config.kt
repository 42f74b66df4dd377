package com.google.tools.aiplugin.editor.prediction

/** How the [NextEditPredictor] works; an [autoPredictDelay] of 0 turns automatic predictions off. */
data class Config(
  val autoPredictDelay: Long,
  val ignoreOutdated: Boolean,
  val maxChangesPerDocument: Long,
  val maxNumberOfDocuments: Long,
)
