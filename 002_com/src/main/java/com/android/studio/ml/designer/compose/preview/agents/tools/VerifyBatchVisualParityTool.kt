/*
 * Compares PNG screenshots in a baseline directory with same-named screenshots in a Compose
 * directory, writes a Markdown audit report and answers the tool call with a JSON summary.
 * createHandler gives each call its own Handler, whose run checks both directories and pairs files
 * by their path relative to each directory. It then compares up to three pairs at a time in
 * comparePair, looks for pixel-identical captures using the digests each comparison records, and
 * writes the report before it builds the response. When a pair gets no model description, its
 * images are kept so that up to three of the lowest-similarity pairs can be attached. With a blank
 * after path, checkBaseline only groups identical baseline captures.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools

import com.google.studiobot.agentsdk.tools.SimplePayload
import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.tools.ToolResult
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.datamodel.data.Blob
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.progress.ProcessCanceledException
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import javax.imageio.ImageIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer

/**
 * Tool that executes a batch visual comparison of all corresponding captured screenshots
 * between the baseline XML rendering directory and the generated Compose rendering directory.
 */
@ToolDescription(
  summary =
    "Performs an automated batch visual comparison of all screenshots and writes a genuine visual audit report.",
  description =
    "Recursively discovers all PNG screenshots in the before and after directories, " +
      "aligns them by base name, performs safe pixel-by-pixel comparisons, " +
      "saves red-highlighted diff images for mismatches, queries the multi-modal AI model for key visual details, " +
      "and writes a verified visual audit progress report table to the output path. " +
      "ALWAYS use this tool to generate the visual audit report\u2014never write or fake the table manually. " +
      "Without an after directory, it only reports baseline screenshots that are pixel-identical to each other.",
)
@ToolResult(
  description =
    "A JSON object summarizing the batch verification results (total pairs, matches, mismatches, report path, and individual screenshot similarity scores)."
)
class VerifyBatchVisualParityTool : Tool<VerifyBatchVisualParityArgs> {

  override val name: String = "verify_batch_visual_parity"

  /**
   * Calls arrive as a SimplePayload that wraps the arguments, so the serializer is built from the
   * arguments' own serializer.
   */
  override val payloadSerializer: KSerializer<out ToolCallPayload<VerifyBatchVisualParityArgs>>
    get() = SimplePayload.serializer(VerifyBatchVisualParityArgs.serializer())

  override val serializationId: String = "SimplePayload_VerifyBatchVisualParityTool_v1"

  override fun createHandler(
    context: ToolContext,
    args: VerifyBatchVisualParityArgs,
  ): ToolHandler {
    // Each call gets a new Handler that keeps its context and arguments for the whole run.
    return Handler(context, args)
  }

  /**
   * relativePath is the before file's path relative to the before directory, and the same path
   * resolves the after file, for example "home/main.png".
   */
  private data class AlignedPair(val relativePath: String, val beforeFile: File, val afterFile: File)

  /**
   * The label, such as "home/main.png (before)", lets the model match an attachment to a report
   * row.
   */
  private data class LabeledBlob(val label: String, val blob: Blob)

  /**
   * shiftCompensatedSimilarity defaults to similarity, so the report shows a separate
   * shift-disregarded score only when the comparison gives a higher one. The digests stay null for
   * missing or undecodable pairs, which leaves them out of duplicate detection. The fallback
   * fields are set only when the vision model gave no description.
   */
  private data class PairResult(
    val relativePath: String,
    val isMatch: Boolean,
    val similarity: Double,
    val shiftCompensatedSimilarity: Double = similarity,
    val discrepancies: String?,
    val diffImagePath: String? = null,
    val regionShifts: List<RegionShift> = emptyList(),
    val beforeDigest: String? = null,
    val afterDigest: String? = null,
    val fallbackBeforeBlob: Blob? = null,
    val fallbackAfterBlob: Blob? = null,
    val fallbackDiffFile: File? = null,
  )

  /** Handler for the verify batch visual parity tool. */
  private class Handler(private val context: ToolContext, private val args: VerifyBatchVisualParityArgs) :
    ToolHandler {

    /**
     * Works in a fixed order: validate the inputs, pair the files, compare the pairs, detect
     * duplicates, write the report, then respond. Each failed precondition sets an error response
     * and returns before any report file is written.
     */
    override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
      // Sets the progress and completion messages before any file work starts.
      step.updatePayload(
        SimplePayload(args, null, "Running batch visual parity verification...", "Completed batch visual parity verification.")
      )

      val project = context.project

      val beforeDir = resolveProjectFile(project, args.beforeDirectoryPath)
      // File-system checks run on the IO dispatcher so the blocking calls stay off the calling
      // coroutine's thread.
      if (!withContext(Dispatchers.IO) { beforeDir.isDirectory }) {
        step.setResponse(
          Response.error(
            "PREREQUISITE STEP MISSING: Baseline before-screenshots directory not found at '${args.beforeDirectoryPath}'. You MUST capture the XML baseline screenshots before running visual comparison.",
            ToolExecutionStatus.ERR_FILE_NOT_FOUND,
          )
        )
        return
      }

      // No after directory means we can still audit the captured baseline screenshots:
      // flag baseline renderings that are pixel-identical to each other.
      val afterDirectoryPath = args.afterDirectoryPath
      // A blank path, including only whitespace, switches to the baseline-only audit, and the
      // error checks for the after directory below are skipped.
      if (afterDirectoryPath.isBlank()) {
        checkBaseline(step, beforeDir)
        return
      }

      val afterDir = resolveProjectFile(project, afterDirectoryPath)
      if (!withContext(Dispatchers.IO) { afterDir.isDirectory }) {
        step.setResponse(
          Response.error(
            "PREREQUISITE STEP MISSING: Compose after-screenshots directory not found at '$afterDirectoryPath'. You MUST build and execute the adapted Compose test suite to capture after-screenshots before running visual comparison.",
            ToolExecutionStatus.ERR_FILE_NOT_FOUND,
          )
        )
        return
      }

      val beforePngs =
        withContext(Dispatchers.IO) { findPngFiles(beforeDir) }
      // An empty baseline gives an error, because otherwise the report would have nothing to list.
      if (beforePngs.isEmpty()) {
        step.setResponse(
          Response.error(
            "PREREQUISITE STEP MISSING: No baseline PNG screenshots found in '${args.beforeDirectoryPath}'. You MUST capture the XML baseline screenshots into this directory before running visual comparison.",
            ToolExecutionStatus.ERROR_OCCURRED,
          )
        )
        return
      }

      // Plan which image pairs to compare; screenshots without an after counterpart are reported as missing.
      val alignedPairs = ArrayList<AlignedPair>()
      val missingResults = ArrayList<PairResult>()
      withContext(Dispatchers.IO) {
        for (beforeFile in beforePngs) {
          // A before file "a/b.png" pairs only with afterDir/a/b.png. A file with the same name in
          // a different subfolder is not matched.
          val relativePath = beforeFile.relativeTo(beforeDir).path
          val afterFile = File(afterDir, relativePath)
          if (afterFile.isFile) {
            alignedPairs.add(AlignedPair(relativePath, beforeFile, afterFile))
          } else {
            // A missing counterpart counts as a mismatch with 0% similarity and no digests, so it
            // never joins a duplicate group.
            missingResults.add(
              PairResult(
                relativePath,
                isMatch = false,
                similarity = 0.0,
                discrepancies = "Missing after screenshot: no matching file found in the after directory.",
              )
            )
          }
        }
      }

      // This error fires even when missingResults is non-empty, so a run in which every after file
      // is missing writes no report.
      if (alignedPairs.isEmpty()) {
        step.setResponse(
          Response.error(
            "Could not align any screenshot pairs by base name between the directories.",
            ToolExecutionStatus.ERROR_OCCURRED,
          )
        )
        return
      }

      // Pixel comparisons run concurrently; this semaphore keeps only a few pairs in flight at a time.
      val archiveSemaphore = Semaphore(permits = 3)
      // One flag is shared by every concurrent comparison and passed to the vision-model helper.
      val warnLoggedOnce = AtomicBoolean(false)

      val comparisonResults =
        coroutineScope {
          // awaitAll returns results in the order of alignedPairs, so report rows keep the sorted
          // path order whatever order the comparisons finish in.
          alignedPairs
            .map { pair -> async { archiveSemaphore.withPermit { comparePair(pair, warnLoggedOnce) } } }
            .awaitAll()
        }
      // Compared pairs come first and missing ones after, each group in sorted path order.
      val results = comparisonResults + missingResults

      // Identical captures across distinct scenarios point to scenarios whose state never reached the
      // capture. Digests are compared only within each image category, never across.
      val duplicateScreenshotWarnings = detectDuplicateScreenshotWarnings(comparisonResults, beforeDir)

      val reportFile = resolveProjectFile(project, args.reportOutputPath)
      // Creates any missing parent directories, so a nested report path does not fail when the
      // file is written.
      withContext(Dispatchers.IO) { reportFile.parentFile?.mkdirs() }

      val sb = StringBuilder()
      sb.appendLine("# Verified Visual Audit Report")
      sb.appendLine()
      sb.appendLine("| Screenshot Filename | Comparison Status | Similarity Score | Discrepancy Summary |")
      sb.appendLine("|---|---|---|---|")

      // Missing pairs count as mismatches, so matches plus mismatches always equals results.size.
      var matches = 0
      var mismatches = 0
      val screenshotScores = mutableListOf<ScreenshotParityScore>()
      for (res in results) {
        val statusStr = if (res.isMatch) "Match" else "Mismatch"
        if (res.isMatch) {
          matches++
        } else {
          mismatches++
        }

        // Both values are fractions, so the margin is 0.01 percentage points. For example, 0.9512
        // and 0.9800 give "95.12% (Shift-Disregarded: 98.00%)", while equal values print only
        // "95.12%".
        val showShiftComp =
          res.shiftCompensatedSimilarity > res.similarity + 0.0001
        val simStr =
          if (showShiftComp) {
            "%.2f%% (Shift-Disregarded: %.2f%%)".format(
              Locale.US,
              res.similarity * 100.0,
              res.shiftCompensatedSimilarity * 100.0,
            )
          } else {
            "%.2f%%".format(Locale.US, res.similarity * 100.0)
          }

        // Null when no separate shift score is shown, so the JSON field is present only for rows
        // that show it.
        val shiftDisregardedSimStr =
          if (showShiftComp) {
            "%.2f%%".format(Locale.US, res.shiftCompensatedSimilarity * 100.0)
          } else {
            null
          }

        // Line breaks become spaces and pipes are escaped, so a multi-line model description stays
        // in one Markdown table row.
        val detailsStr =
          (res.discrepancies ?: "No visual discrepancies detected.").replace("\r", " ").replace("\n", " ")
            .replace("|", "\\|")

        sb.appendLine("| ${res.relativePath} | $statusStr | $simStr | $detailsStr |")

        screenshotScores.add(
          ScreenshotParityScore(
            screenshotFileName = res.relativePath,
            status = statusStr,
            similarityPercentage = simStr,
            shiftDisregardedSimilarityPercentage = shiftDisregardedSimStr,
            discrepancySummary = res.discrepancies,
            diffImagePath = res.diffImagePath,
            regionShifts = res.regionShifts,
          )
        )
      }

      if (duplicateScreenshotWarnings.isNotEmpty()) {
        sb.appendLine()
        sb.appendLine("## Warnings")
        for (warning in duplicateScreenshotWarnings) {
          sb.appendLine("- $warning")
        }
      }

      // The report is written before the response is built, so the path in the summary already
      // points to the finished file.
      withContext(Dispatchers.IO) { reportFile.writeText(sb.toString()) }

      // Attach the lowest-similarity mismatching pairs, each labeled with its screenshot filename
      // so the model can tell which attachment belongs to which report row.
      val selectedForFallback =
        comparisonResults
          .filter { !it.isMatch && it.fallbackBeforeBlob != null && it.fallbackAfterBlob != null }
          .sortedBy { it.similarity }
          .take(3)
      val labeledFallbackBlobs = buildFallbackBlobs(selectedForFallback)
      val imageArtifacts = labeledFallbackBlobs.map { it.blob }
      val attachedImages = labeledFallbackBlobs.map { it.label }

      // totalPairsChecked includes missing screenshots, not just decoded pairs.
      val summary =
        BatchParitySummary(
          totalPairsChecked = results.size,
          matchesCount = matches,
          mismatchesCount = mismatches,
          reportFilePath = reportFile.absolutePath,
          screenshotScores = screenshotScores,
          warnings = duplicateScreenshotWarnings,
          attachedImages = attachedImages,
        )

      val jsonOutput =
        JSON.encodeToString(BatchParitySummary.serializer(), summary)

      step.setResponse(Response.success(jsonOutput, imageArtifacts))
    }

    /**
     * Walks every level below dir and keeps files with a png extension in any letter case. Files
     * named diff_ are skipped, so diff images that comparePair writes beside the screenshots are
     * never treated as screenshots.
     */
    fun findPngFiles(dir: File): List<File> {
      val pngs = mutableListOf<File>()
      dir.walkTopDown().forEach { file ->
        if (file.isFile &&
          file.extension.lowercase(Locale.US) == "png" &&
          !file.name.startsWith("diff_")
        ) {
          pngs.add(file)
        }
      }
      // Pairing and report rows follow this order, so it must not depend on the directory listing.
      pngs.sortBy { it.relativeTo(dir).path }
      return pngs
    }

    /**
     * Verifies the baseline-only scenario: audits PNG screenshots from the before directory when no
     * after directory has been provided. It does not run before/after comparisons, but still flags
     * pixel-identical baseline screenshots because repeated captures indicate that scenarios may not
     * be exercising their intended state mutations, theme overrides, or scroll positions.
     */
    suspend fun checkBaseline(step: MutableToolCallStep, beforeDir: File) {
      // Scans again on its own, because run returns to this branch before its own scan.
      val beforePngs = withContext(Dispatchers.IO) { findPngFiles(beforeDir) }
      if (beforePngs.isEmpty()) {
        step.setResponse(
          Response.error(
            "No baseline PNG screenshots found in '${args.beforeDirectoryPath}'. Capture the XML baseline screenshots into this directory first.",
            ToolExecutionStatus.ERROR_OCCURRED,
          )
        )
        return
      }

      // Pairs of (path relative to the before directory, pixel digest) for every decodable baseline.
      val digests =
        withContext(Dispatchers.IO) {
          // Files that ImageIO cannot read, either by returning null or by throwing, are dropped
          // from the digests but still counted in beforePngs.size in the report text.
          beforePngs.mapNotNull { file ->
            val image = runCatching { ImageIO.read(file) }.getOrNull() ?: return@mapNotNull null
            file.relativeTo(beforeDir).path to ImageComparisonUtils.computePixelDigest(image)
          }
        }
      val duplicateWarnings = baselineDuplicateWarnings(digests)
      val sb = StringBuilder()
      sb.appendLine("# Baseline Screenshot Check")
      sb.appendLine()
      sb.appendLine(
        "Checked ${beforePngs.size} baseline screenshots for pixel-identical captures; no before/after comparison was run."
      )
      if (duplicateWarnings.isNotEmpty()) {
        sb.appendLine()
        sb.appendLine("## Warnings")
        for (warning in duplicateWarnings) sb.appendLine("- $warning")
      }

      val report = sb.toString()
      val reportFile = resolveProjectFile(context.project, args.reportOutputPath)
      withContext(Dispatchers.IO) {
        reportFile.parentFile?.mkdirs()
        reportFile.writeText(report)
      }

      // No pairs are compared in this mode, so all counts are zero, the score list is empty and no
      // images are attached.
      val summary = BatchParitySummary(
        totalPairsChecked = 0,
        matchesCount = 0,
        mismatchesCount = 0,
        reportFilePath = reportFile.absolutePath,
        screenshotScores = emptyList(),
        warnings = duplicateWarnings,
      )
      step.setResponse(Response.success(JSON.encodeToString(BatchParitySummary.serializer(), summary)))
    }

    /** Builds one warning per group of baseline screenshots that share the same pixel digest. */
    private fun baselineDuplicateWarnings(digests: List<Pair<String, String>>): List<String> =
      digests
        .groupBy({ it.second }, { it.first })
        .values
        .filter { it.size > 1 }
        .map { it.sorted() }
        .sortedBy { it.first() }
        .map { names ->
          "Duplicate baseline screenshots in before directory (pixel-identical): " +
            names.joinToString(", ") { "'$it'" } +
            ". Distinct scenarios may not be exercising their intended state mutation, theme override, or scroll position."
        }

    /**
     * Warnings for identical baselines come first, then one warning for each group of identical
     * after images.
     */
    private suspend fun detectDuplicateScreenshotWarnings(
      results: List<PairResult>,
      beforeDir: File,
    ): List<String> {
      val warnings =
        baselineDuplicateWarnings(
          results.mapNotNull { result -> result.beforeDigest?.let { result.relativePath to it } }
        ).toMutableList()

      // Groups are ordered by their first path, and run already sorted the results, so the warning
      // order stays stable.
      val afterGroups =
        results
          .filter { it.afterDigest != null }
          .groupBy { it.afterDigest }
          .values
          .filter { it.size > 1 }
          .sortedBy { it.first().relativePath }

      for (group in afterGroups) {
        // Identical Compose captures only matter when their baselines actually differ.
        val distinctBaselineCount =
          if (group.mapNotNull { it.beforeDigest }.distinct().size > 1) {
            withContext(Dispatchers.IO) {
              group
                .mapNotNull { result ->
                  runCatching { ImageIO.read(File(beforeDir, result.relativePath)) }.getOrNull()
                }
                .map { ImageComparisonUtils.computePixelDigest(it) }
                .distinct()
                .size
            }
          } else {
            // If every baseline in the group is identical, the matching after images are expected
            // and no warning is added.
            1
          }
        if (distinctBaselineCount > 1) {
          val formatted = group.map { it.relativePath }.sorted().joinToString(", ") { "'$it'" }
          warnings.add(
            "Duplicate Compose screenshots in after directory (pixel-identical): $formatted" +
              ". Scenarios from $distinctBaselineCount" +
              " visibly different XML baseline renderings collapsed to an identical image in Compose."
          )
        }
      }
      return warnings
    }

    /**
     * Decodes both files, records their pixel digests, runs the pixel comparison and then either
     * returns a match or asks the vision model to describe the mismatch. Every path returns a
     * PairResult, and the early returns handle decode and blob failures.
     */
    suspend fun comparePair(pair: AlignedPair, warnLoggedOnce: AtomicBoolean): PairResult {
      val decodedImages =
        withContext(Dispatchers.IO) {
          try {
            val beforeImage = ImageIO.read(pair.beforeFile)
            val afterImage = ImageIO.read(pair.afterFile)
            // ImageIO.read returns null for a format it cannot decode, so a null for either image
            // is treated the same as an IOException.
            if (beforeImage != null && afterImage != null) beforeImage to afterImage else null
          } catch (e: IOException) {
            null
          }
        }
      if (decodedImages == null) {
        return PairResult(
          pair.relativePath,
          isMatch = false,
          similarity = 0.0,
          discrepancies = "Error: Failed to read or decode image bytes.",
        )
      }
      val (img1, img2) = decodedImages
      val beforeDigest = ImageComparisonUtils.computePixelDigest(img1)
      val afterDigest = ImageComparisonUtils.computePixelDigest(img2)
      // The diff image sits beside the after file with a "diff_" prefix, which is why findPngFiles
      // skips that prefix.
      val diffFile = File(pair.afterFile.parentFile, "diff_" + pair.afterFile.name)

      val rawResult = withContext(Dispatchers.IO) { ImageComparisonUtils.compare(img1, img2, diffFile.absolutePath) }
      val isMatch = ImageComparisonUtils.isMatch(rawResult)
      // Converts a percentage to a fraction, so 87.5 becomes 0.875, the scale used by the report
      // and by the fallback sort.
      val similarity = rawResult.similarityPercentage / 100.0

      if (isMatch) {
        // A matching pair needs no diff image; failing to remove it is not an error.
        try {
          withContext(Dispatchers.IO) { diffFile.delete() }
        } catch (e: CancellationException) {
          throw e
        } catch (e: ProcessCanceledException) {
          throw e
        } catch (e: Exception) {
        }
        return PairResult(
          pair.relativePath,
          isMatch = true,
          similarity = similarity,
          shiftCompensatedSimilarity = rawResult.shiftCompensatedSimilarityPercentage / 100.0,
          discrepancies = null,
          regionShifts = rawResult.regionShifts,
          beforeDigest = beforeDigest,
          afterDigest = afterDigest,
        )
      }

      // The path is reported only if the diff file exists on disk.
      val diffPath = diffFile.takeIf { withContext(Dispatchers.IO) { it.exists() } }?.absolutePath
      val layeredParityNote =
        if (rawResult.hasLayeredParity) {
          "${ImageComparisonUtils.LAYERED_PARITY_ASSESSMENT_NOTE}\n"
        } else {
          ""
        }
      // The shift summary and the layered-parity note are put before every mismatch description,
      // including both blob-error paths.
      val shiftPrefix = rawResult.regionShifts.toSummaryString()
      // The prompt gives the measured similarity and PSNR and rules out a "match" answer, so the
      // model's text cannot contradict the pixel result.
      val promptRequest =
        """
        Compare these two images: the first one (image 1) is the baseline XML rendering, and the second one (image 2) is the Jetpack Compose rendering.
        A pixel comparison already found that they differ (${"%.2f".format(Locale.US, rawResult.similarityPercentage)}% similar, PSNR ${"%.2f".format(Locale.US, rawResult.psnr)} dB).
        Provide a detailed, itemized list of all visual discrepancies between the two layouts, focusing on elements position, alignment shifts, padding/margins, typography thickness/style, scroll state, shape dimensions, and color mismatches.
        If you cannot see any difference, say "No visible differences." Never say that the images match.
        """
          .trimIndent()

      // The decoded images are encoded again as PNG bytes, so the blobs hold PNG data with the
      // declared image/png type.
      val (beforeBytes, afterBytes) =
        withContext(Dispatchers.IO) {
          val beforeOut = ByteArrayOutputStream().also { ImageIO.write(img1, "png", it) }
          val afterOut = ByteArrayOutputStream().also { ImageIO.write(img2, "png", it) }
          beforeOut.toByteArray() to afterOut.toByteArray()
        }

      val shiftCompensatedSimilarity = rawResult.shiftCompensatedSimilarityPercentage / 100.0
      // If a blob cannot be created, the result keeps only the pixel summary and the error
      // message, with no fallback blobs, so this pair can never be attached.
      val blob1 =
        context.blobFactory.createBlob(beforeBytes, "image/png").getOrElse {
          return PairResult(
            pair.relativePath,
            isMatch = false,
            similarity = similarity,
            shiftCompensatedSimilarity = shiftCompensatedSimilarity,
            discrepancies =
              shiftPrefix + layeredParityNote + "Mismatched pixels: " + rawResult.mismatchedPixels +
                ". (Error creating blob for before image: " + it.message + ")",
            diffImagePath = diffPath,
            regionShifts = rawResult.regionShifts,
            beforeDigest = beforeDigest,
            afterDigest = afterDigest,
          )
        }
      val blob2 =
        context.blobFactory.createBlob(afterBytes, "image/png").getOrElse {
          return PairResult(
            pair.relativePath,
            isMatch = false,
            similarity = similarity,
            shiftCompensatedSimilarity = shiftCompensatedSimilarity,
            discrepancies =
              shiftPrefix + layeredParityNote + "Mismatched pixels: " + rawResult.mismatchedPixels +
                ". (Error creating blob for after image: " + it.message + ")",
            diffImagePath = diffPath,
            regionShifts = rawResult.regionShifts,
            beforeDigest = beforeDigest,
            afterDigest = afterDigest,
          )
        }

      val outcome =
        ImageComparisonUtils.queryVisionModelOrFallback(
          context,
          promptRequest,
          blob1,
          blob2,
          thisLogger(),
          warnLoggedOnce,
        )
      // With a model description, no blobs are kept, because the text already explains the pair.
      return if (!outcome.usedFallback) {
        PairResult(
          pair.relativePath,
          isMatch = false,
          similarity = similarity,
          shiftCompensatedSimilarity = shiftCompensatedSimilarity,
          discrepancies = shiftPrefix + layeredParityNote + outcome.description,
          diffImagePath = diffPath,
          regionShifts = rawResult.regionShifts,
          beforeDigest = beforeDigest,
          afterDigest = afterDigest,
        )
      } else {
        // Without a model description, keep the images so they can be attached to the response.
        val fallbackSummary =
          ImageComparisonUtils.formatFallbackDiscrepancySummary(
            rawResult,
            "the diff image at diffImagePath (and, for the lowest-similarity pairs, the images listed in attachedImages)",
            outcome.failure,
          )
        // Keeping both blobs and the diff file makes this pair eligible for attachment if it is
        // among the three lowest similarities.
        PairResult(
          pair.relativePath,
          isMatch = false,
          similarity = similarity,
          shiftCompensatedSimilarity = shiftCompensatedSimilarity,
          discrepancies = shiftPrefix + layeredParityNote + fallbackSummary,
          diffImagePath = diffPath,
          regionShifts = rawResult.regionShifts,
          beforeDigest = beforeDigest,
          afterDigest = afterDigest,
          fallbackBeforeBlob = blob1,
          fallbackAfterBlob = blob2,
          fallbackDiffFile = diffPath?.let { File(it) },
        )
      }
    }

    /**
     * Adds the before, after and diff images for each selected pair in that order, so
     * attachedImages and the blobs line up one to one. A diff file that is gone or cannot become a
     * blob is skipped without an error.
     */
    private suspend fun buildFallbackBlobs(selectedPairs: List<PairResult>): List<LabeledBlob> =
      withContext(Dispatchers.IO) {
        val labeledBlobs = mutableListOf<LabeledBlob>()
        for (result in selectedPairs) {
          result.fallbackBeforeBlob?.let { labeledBlobs.add(LabeledBlob("${result.relativePath} (before)", it)) }
          result.fallbackAfterBlob?.let { labeledBlobs.add(LabeledBlob("${result.relativePath} (after)", it)) }
          val diffFile = result.fallbackDiffFile
          if (diffFile != null && diffFile.isFile) {
            context.blobFactory.createBlob(diffFile.readBytes(), "image/png").getOrNull()?.let {
              labeledBlobs.add(LabeledBlob("${result.relativePath} (diff)", it))
            }
          }
        }
        labeledBlobs
      }
  }

}
