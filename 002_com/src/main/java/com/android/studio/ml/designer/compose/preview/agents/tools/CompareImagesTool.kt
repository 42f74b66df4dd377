/*
 * Compares two images named by tool arguments and reports the outcome on a trajectory step.
 * createHandler builds one Handler per call, and its run method records the arguments, checks that
 * both files exist, then decodes and compares them on the IO dispatcher. From the metrics it
 * builds a verdict string. When the images do not match, it asks a vision model to describe the
 * differences and falls back to a formatted summary with attached images if that query falls back.
 * The outcome is wrapped in a kotlin.Result and then written as either a JSON success or an error
 * into the step's payload and response.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools

import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.tools.ToolResult
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.datamodel.data.Blob
import com.google.studiobot.datamodel.icons.ToolIconEnum
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.progress.ProcessCanceledException
import java.io.File
import java.util.Locale
import java.util.concurrent.CancellationException
import javax.imageio.ImageIO
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Tool to compare two screenshots pixel-by-pixel offline.
 */
@ToolDescription(
  summary =
    "Compares two screenshots pixel-by-pixel and returns detailed similarity metrics and an optional visual diff image.",
  description =
    "Loads two arbitrary images from local paths and performs an offline pixel-by-pixel visual comparison. It computes metrics such as mismatch percentage, Peak Signal-to-Noise Ratio (PSNR), MSE, and RMSE. It can optionally generate a visual diff image highlighting differences in red and matching pixels in light gray.",
  examples = [],
)
@ToolResult(
  description =
    "A JSON-formatted string containing comprehensive similarity metrics, pixel statistics, and comparison verdict."
)
/**
 * The dispatcher passed here is handed to every Handler. It runs both file existence checks and
 * the whole decode-and-compare block, so replacing it moves all of that file and image work.
 */
class CompareImagesTool(
  private val ioDispatcher: CoroutineDispatcher =
    Dispatchers.IO
) : Tool<CompareImagesToolArgs> {
  override val name: String
    get() = "compare_images"

  /**
   * Reports false. A non-empty diffOutputPath is resolved and handed to the comparison as an
   * output location.
   */
  override val isReadOnly: Boolean
    get() = false

  /**
   * Holds one call's context and arguments. run writes progress and the final result into the step
   * it is given.
   */
  private class Handler(
    private val context: ToolContext,
    private val args: CompareImagesToolArgs,
    private val ioDispatcher: CoroutineDispatcher,
  ) : ToolHandler {
    override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
      // Records the arguments before any file access, so the running display text can show both
      // file names while the checks and comparison are in progress.
      step.updatePayload(Payload(args))

      val project = context.project
      // Paths are resolved against the project on the caller's context. Only the exists checks and
      // the comparison block switch to ioDispatcher.
      val file1 = resolveProjectFile(project, args.image1Path)
      val file2 = resolveProjectFile(project, args.image2Path)

      // 1. Verify that image 1 (baseline) exists
      if (!withContext(ioDispatcher) { file1.exists() }) {
        // This text goes into both the payload and the error response. run then returns, so the
        // second file is not checked when the first is missing.
        val errorMsg =
          "PREREQUISITE STEP MISSING: First image file (baseline XML screenshot) not found at: ${args.image1Path}. You MUST capture the XML baseline screenshots before comparing."
        step.updatePayload(Payload(args = args, error = errorMsg))
        step.response =
          com.google.studiobot.datamodel.tools.Response.error(
            errorMsg,
            com.google.studiobot.datamodel.tools.ToolExecutionStatus.ERR_FILE_NOT_FOUND,
          )
        return
      }

      // 2. Verify that image 2 (Compose) exists
      if (!withContext(ioDispatcher) { file2.exists() }) {
        val errorMsg =
          "PREREQUISITE STEP MISSING: Second image file (Compose screenshot) not found at: ${args.image2Path}. You MUST build and execute the adapted Compose test suite to capture after-screenshots before comparing."
        step.updatePayload(Payload(args = args, error = errorMsg))
        step.response =
          com.google.studiobot.datamodel.tools.Response.error(
            errorMsg,
            com.google.studiobot.datamodel.tools.ToolExecutionStatus.ERR_FILE_NOT_FOUND,
          )
        return
      }

      // 3. Decode and compare both images on the IO dispatcher
      val result: kotlin.Result<Pair<ComparisonResult, List<Blob>>> =
        withContext(ioDispatcher) {
          // Every path through this block yields a kotlin.Result. A null from ImageIO.read exits
          // through the labeled return as a failure, so an undecodable file ends as ERROR_OCCURRED
          // rather than ERR_FILE_NOT_FOUND.
          try {
            // Decode input images
            val img1 =
              ImageIO.read(file1)
                ?: return@withContext kotlin.Result.failure(
                  Exception("Failed to decode first image: ${args.image1Path}")
                )
            val img2 =
              ImageIO.read(file2)
                ?: return@withContext kotlin.Result.failure(
                  Exception("Failed to decode second image: ${args.image2Path}")
                )

            // Resolve diff output path if requested
            val diffFile: File? =
              if (args.diffOutputPath.isNotEmpty()) {
                // An empty diffOutputPath means no diff file is resolved, and compare then
                // receives an empty string as its path.
                resolveProjectFile(project, args.diffOutputPath)
              } else {
                null
              }

            // Run offline pixel-by-pixel comparison
            val imageDiffResult = ImageComparisonUtils.compare(img1, img2, diffFile?.absolutePath ?: "")
            val shiftCompensatedSimilarityVal = imageDiffResult.shiftCompensatedSimilarityPercentage
            // The shift-disregarded figure is shown only when it beats plain similarity by more
            // than 0.0001 points. For example, 97.5 vs 99.1 adds " (Shift-Disregarded Similarity:
            // 99.10%)", while 97.5 vs 97.50005 adds nothing. Locale.US keeps the decimal point a
            // dot.
            val shiftCompensatedStr =
              if (shiftCompensatedSimilarityVal > imageDiffResult.similarityPercentage + 0.0001) {
                " (Shift-Disregarded Similarity: ${String.format(Locale.US, "%.2f", shiftCompensatedSimilarityVal)}%)"
              } else {
                ""
              }

            // The parity note goes on its own line after whichever verdict is chosen, FAIL
            // included.
            val layeredParityNote =
              if (imageDiffResult.hasLayeredParity) {
                "\n${ImageComparisonUtils.LAYERED_PARITY_ASSESSMENT_NOTE}"
              } else {
                ""
              }

            // Determine match verdict and message
            val isMatch = ImageComparisonUtils.isMatch(imageDiffResult)
            // The order of branches decides the verdict. A dimension mismatch wins first, even if
            // isMatch is true. A match with mse exactly 0.0 is perfect, any other match is PASS,
            // and a non-match at 95.0% or higher is WARNING with PSNR. For example, a non-match at
            // 96.3% gives WARNING, and one at 94.9% gives FAIL.
            val verdictBase =
              if (!imageDiffResult.dimensionsMatch) {
                "FAIL: Image dimensions do not match (Image 1: ${imageDiffResult.image1Width}x${imageDiffResult.image1Height}, Image 2: ${imageDiffResult.image2Width}x${imageDiffResult.image2Height})."
              } else if (isMatch && imageDiffResult.mse == 0.0) {
                "PASS: Images are a perfect pixel-for-pixel match."
              } else if (isMatch) {
                "PASS: Images are extremely similar (Similarity: ${String.format(Locale.US, "%.2f", imageDiffResult.similarityPercentage)}%$shiftCompensatedStr)."
              } else if (imageDiffResult.similarityPercentage >= 95.0) {
                "WARNING: Images are highly similar but have noticeable differences " +
                  "(Similarity: ${String.format(Locale.US, "%.2f", imageDiffResult.similarityPercentage)}%$shiftCompensatedStr, " +
                  "PSNR: ${String.format(Locale.US, "%.2f", imageDiffResult.psnr)} dB)."
              } else {
                "FAIL: Images have significant visual discrepancies " +
                  "(Similarity: ${String.format(Locale.US, "%.2f", imageDiffResult.similarityPercentage)}%$shiftCompensatedStr)."
              }
            val verdict = verdictBase + layeredParityNote

            // Detailed visual discrepancy description via Vision model inference
            var fallbackBlobs = emptyList<Blob>()
            // A match skips blob creation and the model query entirely.
            val visualDiscrepancies =
              if (isMatch) {
                "The images match."
              } else {
                val img1Bytes = ImageComparisonUtils.toDownscaledPngBytes(img1, file1)
                val img2Bytes = ImageComparisonUtils.toDownscaledPngBytes(img2, file2)
                val blob1Result = context.blobFactory.createBlob(img1Bytes, "image/png")
                val blob2Result = context.blobFactory.createBlob(img2Bytes, "image/png")
                // A failure to create either blob does not fail the tool. Its messages become the
                // discrepancy text, joined with "; ", with "unknown error" used for a null
                // message.
                val blobFailures = listOfNotNull(blob1Result.exceptionOrNull(), blob2Result.exceptionOrNull())

                if (blobFailures.isNotEmpty()) {
                  val errorMsg = blobFailures.joinToString("; ") { it.message ?: "unknown error" }
                  "Error creating image blobs for detailed V2 comparison: $errorMsg"
                } else {
                  // Neither result holds a failure on this branch, so getOrThrow returns the blob.
                  val blob1 = blob1Result.getOrThrow()
                  val blob2 = blob2Result.getOrThrow()
                  // The prompt calls image 1 the baseline XML and image 2 the Compose rendering.
                  // This matches the order in which blob1 and blob2 are passed below.
                  val promptRequest =
                    "Compare these two images: the first one (image 1) is the baseline XML rendering, and the second one (image 2) is the Jetpack Compose rendering.\n" +
                      "Provide a detailed, itemized list of all visual discrepancies between the two layouts, focusing on:\n" +
                      "1. Positioning and alignment of components.\n" +
                      "2. Text sizes, colors, font weights, and typography styles.\n" +
                      "3. Dimensions, padding, margins, and overall spacing of elements.\n" +
                      "4. Background colors, borders, shadows, and drawing shapes.\n" +
                      "5. Icons, images, or custom vectors discrepancies.\n\n" +
                      "Focus purely on describing the differences. A pixel comparison already found that they differ; if you cannot see any difference, say \"No visible differences.\" and never say that the images match."
                  val discrepancyResult =
                    ImageComparisonUtils.queryVisionModelOrFallback(
                      context,
                      promptRequest,
                      blob1,
                      blob2,
                      this@Handler.thisLogger(),
                    )
                  // On fallback, the before and after blobs are returned to the caller, plus a
                  // diff blob when the comparison produced a diff image.
                  if (discrepancyResult.usedFallback) {
                    val diffImg = imageDiffResult.diffImage
                    val diffBlob =
                      diffImg?.let {
                        // The diff file is passed along only if it exists as a regular file;
                        // otherwise null is given.
                        val existingDiffFile = diffFile?.takeIf { file -> file.isFile }
                        val diffBytes = ImageComparisonUtils.toDownscaledPngBytes(it, existingDiffFile)
                        // getOrNull drops a diff blob that fails to be created. The sources text
                        // below then mentions only the before and after images.
                        context.blobFactory
                          .createBlob(diffBytes, "image/png")
                          .getOrNull()
                      }
                    fallbackBlobs = listOfNotNull(blob1, blob2, diffBlob)
                    val fallbackImageSources =
                      if (diffBlob != null) {
                        "the attached before, after, and diff images"
                      } else {
                        "the attached before and after images"
                      }
                    // Builds the discrepancy text from the metrics, the attached-image wording and
                    // the failure reported by the vision query.
                    ImageComparisonUtils.formatFallbackDiscrepancySummary(
                      imageDiffResult,
                      fallbackImageSources,
                      discrepancyResult.failure,
                    )
                  } else {
                    discrepancyResult.description
                  }
                }
              }

            val shiftRegionsStr = imageDiffResult.regionShifts.toSummaryString()
            // The region-shift summary is prefixed to the discrepancy text. When
            // visualDiscrepancies is null, the field stays null and the summary is dropped as
            // well.
            val finalVisualDiscrepancies = visualDiscrepancies?.let { shiftRegionsStr + it }

            // Reports the diff path as the caller wrote it, not the resolved absolute path, and
            // null when it was empty.
            val diffOutput =
              args.diffOutputPath.let {
                if (it.isNotEmpty()) {
                  it
                } else {
                  null
                }
              }

            kotlin.Result.success(
              Pair(
                ComparisonResult(
                  dimensionsMatch = imageDiffResult.dimensionsMatch,
                  image1Width = imageDiffResult.image1Width,
                  image1Height = imageDiffResult.image1Height,
                  image2Width = imageDiffResult.image2Width,
                  image2Height = imageDiffResult.image2Height,
                  totalPixelsCompared = imageDiffResult.totalPixelsCompared,
                  mismatchedPixels = imageDiffResult.mismatchedPixels,
                  mismatchPercentage = imageDiffResult.mismatchPercentage,
                  similarityPercentage = imageDiffResult.similarityPercentage,
                  shiftCompensatedSimilarityPercentage = imageDiffResult.shiftCompensatedSimilarityPercentage,
                  mse = imageDiffResult.mse,
                  rmse = imageDiffResult.rmse,
                  psnr = imageDiffResult.psnr,
                  diffOutputPath = diffOutput,
                  verdict = verdict,
                  visualDiscrepancies = finalVisualDiscrepancies,
                  regionShifts = imageDiffResult.regionShifts,
                ),
                fallbackBlobs,
              )
            )
          } catch (e: CancellationException) {
            // Coroutine cancellation is rethrown so it propagates instead of being reported as a
            // comparison failure.
            throw e
          } catch (e: ProcessCanceledException) {
            // The IntelliJ cancellation exception is rethrown for the same reason.
            throw e
          } catch (e: Exception) {
            // Any other exception from decoding, comparison, blob creation or the model query
            // becomes a failure, reported below as ERROR_OCCURRED.
            kotlin.Result.failure(e)
          }
        }

      // On success, the same JSON goes into both the payload and the response, together with any
      // fallback blobs. On failure, the exception message is prefixed and stored as the error.
      result.fold(
        onSuccess = { (formattedResult, fallbackBlobs) ->
          val resultJson = JSON.encodeToString(ComparisonResult.serializer(), formattedResult)
          step.updatePayload(
            Payload(args = args, resultJson = resultJson)
          )
          step.response =
            com.google.studiobot.datamodel.tools.Response.success(
              resultJson,
              fallbackBlobs,
            )
        },
        onFailure = { e ->
          val errorMsg = "Failed to compare images: ${e.message}"
          step.updatePayload(Payload(args = args, error = errorMsg))
          step.response =
            com.google.studiobot.datamodel.tools.Response.error(
              errorMsg,
              com.google.studiobot.datamodel.tools.ToolExecutionStatus.ERROR_OCCURRED,
            )
        },
      )
    }
  }

  /**
   * Serialized record of one call. run fills either resultJson or error, and both stay null while
   * only the arguments have been recorded.
   */
  @Serializable
  @SerialName("CompareImagesToolPayload")
  data class Payload(
    override val args: CompareImagesToolArgs,
    val resultJson: String? = null,
    val error: String? = null,
  ) : ToolCallPayload<CompareImagesToolArgs> {
    override val icon: ToolIconEnum = ToolIconEnum.UICHECK

    /**
     * Both display texts show only the file names of the paths as given, not their directories.
     */
    override val runningDisplayText: String
      get() = "Comparing images: ${File(args.image1Path).name} vs ${File(args.image2Path).name}..."

    override val completedDisplayText: String
      get() = "Completed comparison: ${File(args.image1Path).name} vs ${File(args.image2Path).name}"
  }

  override val payloadSerializer: KSerializer<out ToolCallPayload<CompareImagesToolArgs>>
    get() = Payload.serializer()

  override val serializationId: String
    get() = "CompareImagesToolPayload_v1"

  /**
   * Each call gets a fresh Handler, and all of them share this tool's dispatcher.
   */
  override fun createHandler(context: ToolContext, args: CompareImagesToolArgs): ToolHandler {
    return Handler(context, args, ioDispatcher)
  }
}
