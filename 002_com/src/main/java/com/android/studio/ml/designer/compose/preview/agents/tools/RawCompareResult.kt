/*
 * Holds the outcome of comparing two images: their sizes, pixel mismatch counts and percentages,
 * MSE, RMSE and PSNR, region shifts, an optional diff image and a derived layered-parity verdict.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools

import java.awt.image.BufferedImage

data class RawCompareResult(
  val dimensionsMatch: Boolean,
  val image1Width: Int,
  val image1Height: Int,
  val image2Width: Int,
  val image2Height: Int,
  val totalPixelsCompared: Int,
  val mismatchedPixels: Int,
  val mismatchPercentage: Double,
  val similarityPercentage: Double,
  val shiftCompensatedSimilarityPercentage: Double = similarityPercentage,
  val mse: Double,
  val rmse: Double,
  val psnr: Double,
  val regionShifts: List<RegionShift> = emptyList(),
  val diffImage: BufferedImage? = null,
) {
  /**
   * True only when sizes match and plain similarity misses the match threshold, yet
   * shift-compensated similarity and PSNR both reach the layered-parity thresholds.
   */
  val hasLayeredParity: Boolean
    get() =
      dimensionsMatch &&
        similarityPercentage < ImageComparisonUtils.MATCH_SIMILARITY_THRESHOLD &&
        shiftCompensatedSimilarityPercentage >= ImageComparisonUtils.LAYERED_PARITY_SIMILARITY_THRESHOLD &&
        psnr >= ImageComparisonUtils.LAYERED_PARITY_PSNR_THRESHOLD
}
