package com.android.studio.ml.designer.compose.preview.agents.tools

import kotlinx.serialization.Serializable

/**
 * Both list fields with empty defaults may be absent when decoding this summary.
 */
@Serializable
data class BatchParitySummary(
  val totalPairs: Int,
  val matches: Int,
  val mismatches: Int,
  val reportPath: String,
  val screenshotScores: List<ScreenshotParityScore>,
  val duplicateScreenshotWarnings: List<String> = emptyList(),
  val attachedImages: List<String> = emptyList(),
)
