package com.android.studio.ml.designer.compose.preview.agents.tools

import kotlinx.serialization.Serializable

/** The `compare_images` tool's result, sent to the model as JSON. */
@Serializable
data class ComparisonResult(
  val dimensionsMatch: Boolean,
  val image1Width: Int,
  val image1Height: Int,
  val image2Width: Int,
  val image2Height: Int,
  val totalPixelsCompared: Int,
  val mismatchedPixels: Int,
  val mismatchPercentage: Double,
  val similarityPercentage: Double,
  val shiftCompensatedSimilarityPercentage: Double,
  val mse: Double,
  val rmse: Double,
  val psnr: Double,
  val diffOutputPath: String? = null,
  val verdict: String,
  val visualDiscrepancies: String? = null,
  val regionShifts: List<RegionShift> = emptyList(),
)
