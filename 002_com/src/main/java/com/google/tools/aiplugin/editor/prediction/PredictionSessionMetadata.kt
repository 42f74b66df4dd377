package com.google.tools.aiplugin.editor.prediction

import java.nio.file.Path
import kotlin.time.Duration
import kotlin.time.TimeMark

/** What one prediction run asked and got, for the session that follows it. */
data class PredictionSessionMetadata(
  val path: Path,
  val modelId: String,
  val startTimeMillis: Long,
  val forced: Boolean,
  val startTime: TimeMark,
  val prompt: String? = null,
  val response: String? = null,
  val elapsed: Duration? = null,
)
