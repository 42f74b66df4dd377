/*
 * Compares two rendered screen images and describes how they differ, either through a vision-model
 * call or through pixel metrics computed locally. The comparison walks both images pixel by pixel
 * to produce mismatch counts, MSE, RMSE, PSNR and an optional diff image. When sizes match and
 * some pixels differ, it also searches five fixed screen regions for a translation that explains
 * the difference. That shift feeds a second, shift-compensated similarity. The remaining helpers
 * downscale and encode captures, hash exact pixel content, and group a list of images into
 * distinct renderings using the same match test.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools

import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.datamodel.data.Blob
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProcessCanceledException
import java.awt.Color
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.File
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import javax.imageio.ImageIO
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.sqrt

/**
 * Shared utilities for the image-comparison agent tools: vision-model queries with a pixel-metric
 * fallback, raw-metric computation, downscaling for large captures, and digest helpers.
 */
object ImageComparisonUtils {

  /** Minimum similarity (%) between matching screens for them to count as the same screen. */
  const val MATCH_SIMILARITY_THRESHOLD = 99.0

  /** Minimum PSNR (dB) between matching screens for them to count as the same screen. */
  const val MATCH_PSNR_THRESHOLD = 35.0

  /** Relaxed similarity floor (%) for layered parity checks. */
  const val LAYERED_PARITY_SIMILARITY_THRESHOLD = 95.0

  /** Relaxed PSNR floor (dB) for layered parity checks. */
  const val LAYERED_PARITY_PSNR_THRESHOLD = 28.0

  /** Informational note for layered parity verdicts. */
  const val LAYERED_PARITY_ASSESSMENT_NOTE =
    "Layered Parity Assessment: Structural/Layout Alignment Pass " +
    "(Minor Font/Anti-Aliasing Pixel Delta)."

  /** System prompt for visual-comparison calls. */
  const val VISION_COMPARISON_SYSTEM_PROMPT =
    "You are a visual comparison assistant. Your role is purely to describe the differences " +
      "between two layout renderings."

  /** Maximum per-channel (R,G,B,A) absolute difference for two pixels to be considered equal. */
  const val PIXEL_MATCH_THRESHOLD = 25

  // region Vision model

  data class VisionQueryOutcome(val description: String?, val failure: Exception? = null) {
    /**
     * True whenever no usable description came back. That covers both a thrown failure and a null
     * or blank model reply, so `failure` may be null even when the fallback is used.
     */
    val usedFallback: Boolean
      get() = description == null
  }

  /**
   * Sends a two-image ([ToolContext.queryModel]) call and reports the result. A
   * [UnsupportedOperationException] (no vision-capable model available) is logged as debug;
   * any other failure is logged as a warning, collapsing to one warning per [warnLoggedOnce]
   * batch so a broken endpoint doesn't flood the log. Callers degrade to pixel facts plus
   * inline images.
   */
  suspend fun queryVisionModelOrFallback(
    context: ToolContext,
    promptRequest: String,
    beforeBlob: Blob,
    afterBlob: Blob,
    logger: Logger,
    warnLoggedOnce: AtomicBoolean? = null,
  ): VisionQueryOutcome {
    // CancellationException and ProcessCanceledException are rethrown before the generic catch, so
    // a cancelled coroutine or IDE task stops instead of being reported as a fallback.
    return try {
      val description =
        context
          .queryModel(promptRequest, VISION_COMPARISON_SYSTEM_PROMPT, listOf(beforeBlob, afterBlob))
          ?.trim()
          ?.takeIf { it.isNotEmpty() }
      VisionQueryOutcome(description)
    } catch (e: java.util.concurrent.CancellationException) {
      throw e
    } catch (e: ProcessCanceledException) {
      throw e
    } catch (e: Exception) {
      when {
        // This branch comes first, so a missing vision model never consumes the shared
        // once-per-batch warning flag.
        e is UnsupportedOperationException ->
          logger.debug("Vision model unavailable; falling back to pixel metrics and inline images.", e)
        // With a shared flag, only the first failure to flip it from false to true warns;
        // concurrent or later pairs in the same batch log at debug. Without a flag, every failure
        // warns.
        warnLoggedOnce == null || warnLoggedOnce.compareAndSet(false, true) ->
          logger.warn("Vision model call failed; falling back to pixel metrics and inline images.", e)
        else ->
          logger.debug("Vision model call failed for additional pair in batch; falling back to pixel metrics and inline images.", e)
      }
      VisionQueryOutcome(null, e)
    }
  }

  /** Fallback summary when no vision model is available, or its call failed for one pair. */
  fun formatFallbackDiscrepancySummary(
    rawResult: RawCompareResult,
    inspectTarget: String,
    failure: Exception? = null,
  ): String {
    // The suffix is added only when the exception has a non-blank message. For example, a message
    // "timeout" yields "Mismatched pixels: 12 (PSNR: 41.37 dB). (Vision model error: timeout)
    // Inspect ...".
    val errorSuffix = failure?.message?.takeIf { it.isNotBlank() }?.let { " (Vision model error: $it)" } ?: ""
    // Locale.US keeps the decimal separator a dot regardless of the user's locale.
    return "Mismatched pixels: ${rawResult.mismatchedPixels} (PSNR: ${"%.2f".format(Locale.US, rawResult.psnr)} dB)." +
      "$errorSuffix Inspect $inspectTarget directly for visual details."
  }

  // endregion

  // region Raw comparison

  /**
   * Whether [raw] counts as the same screen. Identical pixels with matching dimensions report a
   * PSNR of `Double.MAX_VALUE`, which passes the PSNR threshold.
   */
  fun isMatch(raw: RawCompareResult): Boolean =
    raw.dimensionsMatch &&
      raw.similarityPercentage >= MATCH_SIMILARITY_THRESHOLD &&
      raw.psnr >= MATCH_PSNR_THRESHOLD

  /** MIME type for an image file, derived from its extension; defaults to `image/png`. */
  fun getMimeType(file: File): String {
    // Any extension not listed, including none at all, is reported as PNG.
    return when (file.extension.lowercase(Locale.US)) {
      "png" -> "image/png"
      "jpg", "jpeg" -> "image/jpeg"
      "webp" -> "image/webp"
      "gif" -> "image/gif"
      else -> "image/png"
    }
  }

  /**
   * Compares [img1] and [img2] pixel by pixel and computes all raw metric fields: dimensions,
   * mismatch counts, MSE, RMSE, PSNR, diff image, and shift hints.
   */
  fun compare(img1: BufferedImage, img2: BufferedImage, diffOutputPath: String = ""): RawCompareResult {
    val w1 = img1.width
    val h1 = img1.height
    val w2 = img2.width
    val h2 = img2.height

    // Images of different sizes are still compared over their overlap, but isMatch rejects them on
    // this flag alone.
    val dimensionsMatch = w1 == w2 && h1 == h2

    val minW = minOf(w1, w2)
    val minH = minOf(h1, h2)
    val maxW = maxOf(w1, w2)
    val maxH = maxOf(h1, h2)

    var mismatchedPixels = 0
    var sumSquaredError = 0.0
    // The overlap area anchored at the top-left corner; this is the denominator for MSE, not for
    // the mismatch percentage.
    val totalPixelsCompared = minW * minH

    val threshold = PIXEL_MATCH_THRESHOLD

    // The diff image covers the bounding box of both images. Cells outside both images keep the
    // zero (fully transparent) value of a new ARGB image.
    val diffImg = if (diffOutputPath.isNotEmpty()) {
      BufferedImage(maxW, maxH, BufferedImage.TYPE_INT_ARGB)
    } else null

    for (y in 0 until maxH) {
      for (x in 0 until maxW) {
        val inImg1 = x < w1 && y < h1
        val inImg2 = x < w2 && y < h2

        if (inImg1 && inImg2) {
          val rgb1 = img1.getRGB(x, y)
          val rgb2 = img2.getRGB(x, y)

          val r1 = (rgb1 shr 16) and 0xFF
          val g1 = (rgb1 shr 8) and 0xFF
          val b1 = rgb1 and 0xFF
          val a1 = (rgb1 shr 24) and 0xFF

          val r2 = (rgb2 shr 16) and 0xFF
          val g2 = (rgb2 shr 8) and 0xFF
          val b2 = rgb2 and 0xFF
          val a2 = (rgb2 shr 24) and 0xFF

          val dR = r1 - r2
          val dG = g1 - g2
          val dB = b1 - b2
          val dA = a1 - a2

          // The squared error sums all four channels including alpha, which is why MSE later
          // divides by 4 per pixel.
          val squaredDist = (dR * dR + dG * dG + dB * dB + dA * dA).toDouble()
          sumSquaredError += squaredDist

          // A pixel matches only if every channel, alpha included, differs by at most
          // PIXEL_MATCH_THRESHOLD. For example, a red difference of 26 alone makes the pixel a
          // mismatch.
          val matches = (abs(dR) <= threshold &&
              abs(dG) <= threshold &&
              abs(dB) <= threshold &&
              abs(dA) <= threshold)

          if (!matches) {
            mismatchedPixels++
            if (diffImg != null) {
              diffImg.setRGB(x, y, Color.RED.rgb)
            }
          } else {
            if (diffImg != null) {
              // Matching pixels are drawn as luma gray blended halfway toward white, so red
              // mismatches stand out. For example, a gray of 100 becomes (100+255)/2 = 177.
              val gray = (0.299 * r1 + 0.587 * g1 + 0.114 * b1).toInt()
              val blended = (gray + 255) / 2
              val matchRgb = (0xFF shl 24) or (blended shl 16) or (blended shl 8) or blended
              diffImg.setRGB(x, y, matchRgb)
            }
          }
        } else if (inImg1 || inImg2) {
          // A pixel present in only one image always counts as mismatched but adds nothing to the
          // squared error.
          mismatchedPixels++
          if (diffImg != null) {
            // Pixels present in only one image are drawn as diagonal stripes of 8 red and 8
            // dark-gray pixels along x+y, distinguishing them from plain red content mismatches.
            if ((x + y) % 16 < 8) {
              diffImg.setRGB(x, y, Color.RED.rgb)
            } else {
              diffImg.setRGB(x, y, Color.DARK_GRAY.rgb)
            }
          }
        }
      }
    }

    val mse = if (totalPixelsCompared > 0) {
      // The error is averaged per channel over the overlap. If the overlap is empty, MSE is 0.
      sumSquaredError / (4.0 * totalPixelsCompared)
    } else {
      0.0
    }
    val rmse = sqrt(mse)

    val psnr = if (mse > 0.0) {
      // For example, RMSE 2.55 gives 20·log10(255/2.55) = 40 dB.
      20.0 * log10(255.0 / rmse)
    } else {
      // Zero MSE yields the MAX_VALUE sentinel only for same-size images with no mismatches.
      // Same-size images cannot otherwise reach zero MSE, so this zero branch is hit by
      // differently sized images with an identical overlap, which get 0 dB.
      if (mismatchedPixels == 0 && dimensionsMatch) Double.MAX_VALUE else 0.0
    }

    // This is the union of both images anchored at the origin. For example, 100x200 and 120x150
    // give 20000 + 18000 − 15000 = 23000, matching the cells the loop visits (24000) minus the
    // 1000 cells outside both.
    val totalPixels = (w1 * h1) + (w2 * h2) - (minW * minH)
    val mismatchPercentage = if (totalPixels > 0) {
      (mismatchedPixels.toDouble() / totalPixels.toDouble()) * 100.0
    } else 0.0
    val similarityPercentage = 100.0 - mismatchPercentage

    // Cancellation propagates, but any other write error is caught, so the metrics are returned
    // whether or not the diff file was saved.
    if (diffImg != null && diffOutputPath.isNotEmpty()) {
      try {
        val outFile = File(diffOutputPath)
        outFile.parentFile?.mkdirs()
        ImageIO.write(diffImg, "png", outFile)
      } catch (e: ProcessCanceledException) {
        throw e
      } catch (e: Exception) {
      }
    }

    // Smart Region Shift Detection Probe
    val regionShifts = if (dimensionsMatch && mismatchedPixels > 0) {
      detectRegionShifts(img1, img2)
    } else {
      emptyList<RegionShift>()
    }

    // Without detected shifts, the compensated value equals the plain similarity.
    val shiftCompensatedSimilarityPercentage = if (regionShifts.isEmpty()) {
      similarityPercentage
    } else {
      var compMismatch = 0

      val halfW = minW / 2
      val thirdH = minH / 3
      val twoThirdH = 2 * minH / 3
      // These band boundaries must stay identical to those in detectRegionShifts, and the lookups
      // below must use the same region names, or pixels are paired with the wrong shift.
      val bottomEndH = (minH * 0.95).toInt()

      val shiftTopLeft = regionShifts.find { it.regionName == "Top-Left UI group" }
      val shiftTopRight = regionShifts.find { it.regionName == "Top-Right UI group" }
      val shiftCenterLeft = regionShifts.find { it.regionName == "Center-Left UI group" }
      val shiftCenterRight = regionShifts.find { it.regionName == "Center-Right UI group" }
      val shiftBottom = regionShifts.find { it.regionName == "Bottom UI group" }

      for (y in 0 until minH) {
        for (x in 0 until minW) {
          val assignedShift = when {
            // Rows from 95% of the height down belong to no region and are compared unshifted.
            y >= bottomEndH -> null
            y < thirdH && x < halfW -> shiftTopLeft
            y < thirdH -> shiftTopRight
            y < twoThirdH && x < halfW -> shiftCenterLeft
            y < twoThirdH -> shiftCenterRight
            else -> shiftBottom
          }

          val sdx = assignedShift?.dx ?: 0
          val sdy = assignedShift?.dy ?: 0

          val x2 = x + sdx
          val y2 = y + sdy

          val rgb1 = img1.getRGB(x, y)
          // If the shifted coordinate falls outside the overlap, the pixel is compared with its
          // unshifted counterpart instead of being counted as missing.
          val rgb2 = if (x2 in 0 until minW && y2 in 0 until minH) {
            img2.getRGB(x2, y2)
          } else {
            img2.getRGB(x, y)
          }

          val r1 = (rgb1 shr 16) and 0xFF
          val g1 = (rgb1 shr 8) and 0xFF
          val b1 = rgb1 and 0xFF
          val a1 = (rgb1 shr 24) and 0xFF

          val r2 = (rgb2 shr 16) and 0xFF
          val g2 = (rgb2 shr 8) and 0xFF
          val b2 = rgb2 and 0xFF
          val a2 = (rgb2 shr 24) and 0xFF

          val matches = (abs(r1 - r2) <= PIXEL_MATCH_THRESHOLD &&
              abs(g1 - g2) <= PIXEL_MATCH_THRESHOLD &&
              abs(b1 - b2) <= PIXEL_MATCH_THRESHOLD &&
              abs(a1 - a2) <= PIXEL_MATCH_THRESHOLD)

          if (!matches) {
            compMismatch++
          }
        }
      }

      // Taking the smaller mismatch count means compensation can only raise similarity, never
      // lower it below the plain value.
      val compMismatchPercentage = if (totalPixels > 0) {
        ((minOf(mismatchedPixels, compMismatch)).toDouble() / totalPixels.toDouble()) * 100.0
      } else 0.0

      100.0 - compMismatchPercentage
    }

    return RawCompareResult(
      dimensionsMatch = dimensionsMatch,
      image1Width = w1,
      image1Height = h1,
      image2Width = w2,
      image2Height = h2,
      totalPixelsCompared = totalPixels,
      mismatchedPixels = mismatchedPixels,
      mismatchPercentage = mismatchPercentage,
      similarityPercentage = similarityPercentage,
      shiftCompensatedSimilarityPercentage = shiftCompensatedSimilarityPercentage,
      mse = mse,
      rmse = rmse,
      psnr = psnr,
      regionShifts = regionShifts,
      diffImage = diffImg
    )
  }

  /**
   * Half-open pixel rectangle [xStart, xEnd) × [yStart, yEnd) used for one region of the shift
   * search.
   */
  private data class RegionBounds(
    val name: String,
    val xStart: Int,
    val xEnd: Int,
    val yStart: Int,
    val yEnd: Int,
  )

  /**
   * Sum of absolute RGB channel differences, from 0 to 765. Alpha is ignored here, unlike the
   * per-pixel match test in compare.
   */
  private fun getPixelSad(rgb1: Int, rgb2: Int): Int {
    val r1 = (rgb1 shr 16) and 0xFF
    val g1 = (rgb1 shr 8) and 0xFF
    val b1 = rgb1 and 0xFF

    val r2 = (rgb2 shr 16) and 0xFF
    val g2 = (rgb2 shr 8) and 0xFF
    val b2 = rgb2 and 0xFF

    return abs(r1 - r2) + abs(g1 - g2) + abs(b1 - b2)
  }

  /**
   * Finds, for each region, the translation of img2 that best aligns with img1, by minimizing the
   * average SAD over sampled pixels. Only regions with a non-zero best offset are returned.
   */
  private fun detectRegionShifts(img1: BufferedImage, img2: BufferedImage): List<RegionShift> {
    val w = minOf(img1.width, img2.width)
    val h = minOf(img1.height, img2.height)
    // Both overlap dimensions must exceed 100 px; smaller images return no shifts.
    if (w <= 100 || h <= 100) return emptyList()

    // Pixels are fetched once into row-major arrays of width w, so the index is y * w + x for both
    // images.
    val pixels1 = img1.getRGB(0, 0, w, h, null, 0, w)
    val pixels2 = img2.getRGB(0, 0, w, h, null, 0, w)

    val halfW = w / 2
    val thirdH = h / 3
    val twoThirdH = 2 * h / 3
    // For 1080x1920 this gives halfW 540, thirdH 640, twoThirdH 1280 and bottomEndH 1824. The
    // bottom region therefore spans the full width between rows 1280 and 1824.
    val bottomEndH = (h * 0.95).toInt()

    val regions = listOf(
      RegionBounds("Top-Left UI group", 0, halfW, 0, thirdH),
      RegionBounds("Top-Right UI group", halfW, w, 0, thirdH),
      RegionBounds("Center-Left UI group", 0, halfW, thirdH, twoThirdH),
      RegionBounds("Center-Right UI group", halfW, w, thirdH, twoThirdH),
      RegionBounds("Bottom UI group", 0, w, twoThirdH, bottomEndH),
    )

    val shifts = mutableListOf<RegionShift>()

    for ((name, xStart, xEnd, yStart, yEnd) in regions) {
      // Regions 30 px or less in either extent are skipped, because the 10 px inset on each side
      // would leave too few samples.
      if (yEnd - yStart <= 30 || xEnd - xStart <= 30) continue

      val coarseStep = 8
      var maxCoarseCount = 0
      for (y in (yStart + 10) until (yEnd - 10) step coarseStep) {
        for (x in (xStart + 10) until (xEnd - 10) step coarseStep) {
          maxCoarseCount++
        }
      }
      // An offset is scored only if at least half of the possible samples land inside the image.
      // This stops large offsets that keep only a few overlapping pixels from winning by chance.
      val coarseMinOverlap = maxCoarseCount / 2

      val fineStep = 4
      var maxFineCount = 0
      for (y in (yStart + 10) until (yEnd - 10) step fineStep) {
        for (x in (xStart + 10) until (xEnd - 10) step fineStep) {
          maxFineCount++
        }
      }
      val fineMinOverlap = maxFineCount / 2

      // The best offset defaults to zero, so a region with no acceptable candidate reports no
      // shift.
      var bestDx = 0
      var bestDy = 0
      var minAvgSad = Double.MAX_VALUE

      // Coarse scan
      for (dy in -100..100 step 4) {
        for (dx in -100..100 step 4) {
          var sad = 0L
          var count = 0

          for (y in (yStart + 10) until (yEnd - 10) step coarseStep) {
            for (x in (xStart + 10) until (xEnd - 10) step coarseStep) {
              val x2 = x + dx
              val y2 = y + dy

              if (x2 in 0 until w && y2 in 0 until h) {
                val rgb1 = pixels1[y * w + x]
                val rgb2 = pixels2[y2 * w + x2]
                sad += getPixelSad(rgb1, rgb2)
                count++
              }
            }
          }

          if (count > 0 && count >= coarseMinOverlap) {
            val avgSad = sad.toDouble() / count
            if (avgSad < minAvgSad) {
              minAvgSad = avgSad
              bestDx = dx
              bestDy = dy
            } else if (avgSad == minAvgSad) {
              val currentDist = abs(dx) + abs(dy)
              val bestDist = abs(bestDx) + abs(bestDy)
              if (currentDist < bestDist) {
                minAvgSad = avgSad
                bestDx = dx
                bestDy = dy
              }
            }
          }
        }
      }

      // bestDx and bestDy are not reset here. If no fine candidate meets the overlap minimum, the
      // coarse result stands.
      val coarseDx = bestDx
      val coarseDy = bestDy
      minAvgSad = Double.MAX_VALUE

      // Fine scan
      for (dy in maxOf(-100, coarseDy - 4)..minOf(100, coarseDy + 4)) {
        for (dx in maxOf(-100, coarseDx - 4)..minOf(100, coarseDx + 4)) {
          var sad = 0L
          var count = 0

          for (y in (yStart + 10) until (yEnd - 10) step fineStep) {
            for (x in (xStart + 10) until (xEnd - 10) step fineStep) {
              val x2 = x + dx
              val y2 = y + dy

              if (x2 in 0 until w && y2 in 0 until h) {
                val rgb1 = pixels1[y * w + x]
                val rgb2 = pixels2[y2 * w + x2]
                sad += getPixelSad(rgb1, rgb2)
                count++
              }
            }
          }

          if (count > 0 && count >= fineMinOverlap) {
            val avgSad = sad.toDouble() / count
            if (avgSad < minAvgSad) {
              minAvgSad = avgSad
              bestDx = dx
              bestDy = dy
            } else if (avgSad == minAvgSad) {
              val currentDist = abs(dx) + abs(dy)
              val bestDist = abs(bestDx) + abs(bestDy)
              if (currentDist < bestDist) {
                minAvgSad = avgSad
                bestDx = dx
                bestDy = dy
              }
            }
          }
        }
      }

      // A region is reported only when its offset is non-zero, so an empty list means no region
      // moved.
      if (bestDx != 0 || bestDy != 0) {
        shifts.add(RegionShift(name, bestDx, bestDy))
      }
    }

    return shifts
  }

  // endregion

  // region Image preparation and digests

  /**
   * Downscales [image] so its largest dimension fits [maxDimension] px. Returns the original
   * unchanged (identity) when already small enough — callers rely on this to reuse the source
   * file bytes instead of re-encoding.
   */
  fun downscaleIfNeeded(image: BufferedImage, maxDimension: Int = 1024): BufferedImage {
    val w = image.width
    val h = image.height
    if (w <= maxDimension && h <= maxDimension) return image

    // The smaller ratio keeps the aspect ratio. For example, 2048x1024 with a limit of 1024 gives
    // scale 0.5 and 1024x512.
    val scale = minOf(maxDimension.toDouble() / w, maxDimension.toDouble() / h)
    // The minimum of 1 keeps extreme aspect ratios valid. For example, 10000x5 scales the height
    // to 0.5, which truncates to 0 and is raised to 1.
    val newW = (w * scale).toInt().coerceAtLeast(1)
    val newH = (h * scale).toInt().coerceAtLeast(1)

    val scaled = BufferedImage(newW, newH, BufferedImage.TYPE_INT_ARGB)
    val g = scaled.createGraphics()
    try {
      g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
      g.drawImage(image, 0, 0, newW, newH, null)
    } finally {
      // The graphics context is disposed even if drawing throws.
      g.dispose()
    }
    return scaled
  }

  /**
   * Encodes [image] as downscaled PNG bytes, reusing [sourceFile]'s original bytes when the image
   * is already within bounds and it is itself a PNG (lossless; no re-encode).
   */
  fun toDownscaledPngBytes(
    image: BufferedImage,
    sourceFile: File? = null,
    maxDimension: Int = 1024,
  ): ByteArray {
    val downscaled = downscaleIfNeeded(image, maxDimension)
    // Original bytes are reused only for an unscaled image whose source is an existing .png file.
    // Other formats and all scaled images are re-encoded as PNG.
    if (downscaled === image && sourceFile != null && sourceFile.isFile) {
      val ext = sourceFile.extension.lowercase(Locale.US)
      if (ext == "png") {
        return sourceFile.readBytes()
      }
    }
    val out = java.io.ByteArrayOutputStream()
    ImageIO.write(downscaled, "png", out)
    return out.toByteArray()
  }

  /**
   * Content digest of [image]'s exact pixels (SHA-256 over dimensions plus packed RGB bytes):
   * two PNGs encoding identical pixels hash identically, so this is encoding-independent.
   */
  fun computePixelDigest(image: BufferedImage): String {
    val digest = MessageDigest.getInstance("SHA-256")
    val width = image.width
    val height = image.height
    // Width and height are hashed first as two 4-byte big-endian ints. This way 2x3 and 3x2 images
    // with the same pixel stream produce different digests.
    digest.update(java.nio.ByteBuffer.allocate(8).putInt(width).putInt(height).array())
    if (width > 0 && height > 0) {
      val row = IntArray(width)
      val bytes = java.nio.ByteBuffer.allocate(width * 4)
      for (y in 0 until height) {
        // getRGB returns packed ARGB, so alpha is part of the digest.
        image.getRGB(0, y, width, 1, row, 0, width)
        // The row buffer is reused. clear() resets the position, and asIntBuffer writes from index
        // 0 of the same backing array that is hashed.
        bytes.clear()
        bytes.asIntBuffer().put(row)
        digest.update(bytes.array(), 0, width * 4)
      }
    }
    // Produces 64 lowercase hex characters.
    return digest.digest().joinToString("") { "%02x".format(Locale.US, it) }
  }

  /** Counts distinct renderings among [images], treating pairs that satisfy [isMatch] as one. */
  fun countDistinctRenderings(images: List<BufferedImage>): Int {
    val distinct = mutableListOf<BufferedImage>()
    for (image in images) {
      // Each image is compared against the first member of every group found so far, and joins the
      // first one it matches. Because isMatch is not transitive, the count can depend on input
      // order. An empty list returns 0.
      val matchesExisting = distinct.any { isMatch(compare(it, image)) }
      if (!matchesExisting) distinct.add(image)
    }
    return distinct.size
  }

  // endregion
}
