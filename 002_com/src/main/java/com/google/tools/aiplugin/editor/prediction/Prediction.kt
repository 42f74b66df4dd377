package com.google.tools.aiplugin.editor.prediction

import com.android.tools.diff.TextFilePatch
import java.nio.file.Path

/**
 * A predicted next edit of the document at [path] (at modification [stamp]): the model's [reason],
 * the [diff] and its [editScript], and how long the model took.
 */
data class Prediction(
  val reason: String,
  val path: Path,
  val stamp: Long,
  val diff: TextFilePatch,
  val editScript: List<Differ.Edit>,
  val durationMs: Long,
)
