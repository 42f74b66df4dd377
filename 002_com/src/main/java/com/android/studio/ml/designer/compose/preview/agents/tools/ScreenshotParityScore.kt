package com.android.studio.ml.designer.compose.preview.agents.tools

import kotlinx.serialization.Serializable

/** One row of the batch visual parity report: a screenshot pair and how well it matched. */
@Serializable
data class ScreenshotParityScore(
  val screenshotFileName: String,
  val status: String,
  val similarityPercentage: String,
  val shiftDisregardedSimilarityPercentage: String? = null,
  val discrepancySummary: String? = null,
  val diffImagePath: String? = null,
  val regionShifts: List<RegionShift> = emptyList(),
)
