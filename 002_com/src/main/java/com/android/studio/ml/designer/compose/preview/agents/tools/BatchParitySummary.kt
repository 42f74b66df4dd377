/*
 * Serializable record of a batch parity check: pair counts, per-screenshot scores, report path,
 * and optional warnings and attached images.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools

import kotlinx.serialization.Serializable

/**
 * Warnings and attachedImages default to empty lists, so decoding accepts input that omits them.
 */
@Serializable
data class BatchParitySummary(
  val totalPairsChecked: Int,
  val matchesCount: Int,
  val mismatchesCount: Int,
  val reportFilePath: String,
  val screenshotScores: List<ScreenshotParityScore>,
  val warnings: List<String> = emptyList(),
  val attachedImages: List<String> = emptyList(),
)
