/*
 * Gives the migration agent a tool that decides PASS or FAIL for a Compose rendering against its
 * XML baseline screenshot. The handler loads both images off the UI thread, computes pixel
 * metrics, uploads downscaled PNG copies as blobs, and asks the vision model for a verdict. When
 * no description comes back, the pixel metrics decide instead. The verdict is returned as JSON.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools

import com.google.studiobot.agentsdk.tools.SimplePayload
import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolArgument
import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.datamodel.icons.ToolIconEnum
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.intellij.openapi.diagnostic.Logger
import java.util.Locale
import javax.imageio.ImageIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both paths go through resolveProjectFile. A blank focus adds nothing to the prompt.
 */
@Serializable
@SerialName("ComposePreviewVisualComparisonJudgeArgs")
data class ComposePreviewVisualComparisonJudgeArgs(
  @param:ToolArgument(description = "Path of the baseline screenshot of the XML layout.")
  val baselineImagePath: String,
  @param:ToolArgument(description = "Path of the rendering of the migrated Compose UI (e.g. a rendered preview).")
  val composeImagePath: String,
  @param:ToolArgument(description = "Optional aspects the judgement should focus on, e.g. \"toolbar spacing\".")
  val focus: String = "",
)

/** The judge's verdict on one baseline/Compose pair. */
@Serializable
data class VisualComparisonJudgement(
  val verdict: String,
  val judgedBy: String,
  val similarityPercentage: Double,
  val psnr: Double,
  val details: String,
)

/**
 * Judges whether a Compose rendering reproduces its XML baseline: the vision model decides from
 * both images and the pixel metrics; without a vision model the pixel metrics decide (a match or a
 * layered-parity pass) and the images are attached for the caller to inspect.
 */
@ToolDescription(
  summary = "Judges whether a Compose rendering visually reproduces its XML baseline screenshot (PASS/FAIL with the differences to fix).",
  description =
    "Compares the two images pixel by pixel, then asks the vision model for a verdict and an itemized list of " +
      "differences to fix. Without a vision model, the verdict comes from the pixel metrics.",
)
class ComposePreviewVisualComparisonJudgeTool : Tool<ComposePreviewVisualComparisonJudgeArgs> {
  override val name = "compose_visual_comparison_judge"
  override val isReadOnly = true
  override val serializationId = "SimplePayload_ComposePreviewVisualComparisonJudgeTool_v1"
  override val payloadSerializer: KSerializer<out ToolCallPayload<ComposePreviewVisualComparisonJudgeArgs>>
    get() = SimplePayload.serializer(ComposePreviewVisualComparisonJudgeArgs.serializer())

  override fun createHandler(context: ToolContext, args: ComposePreviewVisualComparisonJudgeArgs) =
    ToolHandler { step, _ ->
      step.updatePayload(
        SimplePayload(args, ToolIconEnum.UICHECK, "Judging the Compose rendering against its baseline...", "Judged the Compose rendering against its baseline")
      )
      val baselineFile = resolveProjectFile(context.project, args.baselineImagePath)
      val composeFile = resolveProjectFile(context.project, args.composeImagePath)
      val images =
        withContext(Dispatchers.IO) {
          // A path that isn't a file, or an image ImageIO can't decode, becomes null here instead
          // of throwing.
          listOf(baselineFile, composeFile).map { file -> file.takeIf { it.isFile }?.let { runCatching { ImageIO.read(it) }.getOrNull() } }
        }
      val (baseline, compose) = images
      if (baseline == null || compose == null) {
        // When both images are missing, only the baseline path is reported.
        val missing = if (baseline == null) args.baselineImagePath else args.composeImagePath
        step.setResponse(Response.error("Image not found or not readable: $missing", ToolExecutionStatus.ERR_FILE_NOT_FOUND))
        return@ToolHandler
      }
      // The raw comparison feeds both the metrics line in the prompt and the pixel-metric fallback
      // verdict.
      val raw = withContext(Dispatchers.Default) { ImageComparisonUtils.compare(baseline, compose) }
      // Locale.US keeps the decimal point a dot. For example, 97.5 gives "similarity 97.50%".
      val metrics =
        "similarity ${"%.2f".format(Locale.US, raw.similarityPercentage)}%, PSNR ${"%.2f".format(Locale.US, raw.psnr)} dB"
      val blobs =
        listOf(baseline to baselineFile, compose to composeFile).map { (image, file) ->
          context.blobFactory.createBlob(ImageComparisonUtils.toDownscaledPngBytes(image, file), "image/png")
        }
      // A failed blob creation yields null. Both blobs must exist before the vision model is
      // queried.
      val (baselineBlob, composeBlob) = blobs.map { it.getOrNull() }
      val outcome =
        if (baselineBlob != null && composeBlob != null) {
          ImageComparisonUtils.queryVisionModelOrFallback(
            context,
            judgePrompt(metrics, args.focus),
            baselineBlob,
            composeBlob,
            LOG,
          )
        } else {
          // When a blob is missing, this outcome has no description, which forces the pixel-metric
          // verdict. It passes on the first blob exception as the failure for the fallback
          // summary.
          ImageComparisonUtils.VisionQueryOutcome(null, blobs.firstNotNullOf { it.exceptionOrNull() } as? Exception)
        }
      // The answer passes only when its first `VERDICT:` is the one followed by PASS. "VERDICT:
      // FAIL … VERDICT: PASS" gives FAIL, and an answer with no verdict line also gives FAIL.
      // Without a description, PASS needs either isMatch or layered parity. The details then list
      // region shifts and a discrepancy summary.
      val judgement =
        outcome.description?.let { description ->
          val firstVerdict = description.indexOf("VERDICT:", ignoreCase = true)
          val verdict =
            if (firstVerdict >= 0 && VERDICT_PASS_REGEX.find(description)?.range?.first == firstVerdict) "PASS" else "FAIL"
          VisualComparisonJudgement(verdict, "vision model", raw.similarityPercentage, raw.psnr, description)
        }
          ?: VisualComparisonJudgement(
            verdict = if (ImageComparisonUtils.isMatch(raw) || raw.hasLayeredParity) "PASS" else "FAIL",
            judgedBy = "pixel metrics",
            similarityPercentage = raw.similarityPercentage,
            psnr = raw.psnr,
            details =
              raw.regionShifts.toSummaryString() +
                ImageComparisonUtils.formatFallbackDiscrepancySummary(raw, "the attached baseline and Compose images", outcome.failure),
          )
      // Images are attached only on the fallback path, so the caller can inspect them itself. A
      // missing blob is left out of the attachments.
      val attachments = if (outcome.usedFallback) listOfNotNull(baselineBlob, composeBlob) else emptyList()
      step.setResponse(
        Response.success(JSON.encodeToString(VisualComparisonJudgement.serializer(), judgement), attachments)
      )
    }

  /**
   * Image order (baseline first) matches the order in which the blobs are passed to the model. The
   * requested VERDICT line is what the parser above looks for.
   */
  private fun judgePrompt(metrics: String, focus: String): String =
    "Image 1 is the baseline rendering of an Android XML layout; image 2 is the rendering of its Jetpack Compose migration.\n" +
      "A pixel comparison measured: $metrics.\n" +
      "Judge whether the Compose rendering reproduces the baseline. Start your answer with the line " +
      "\"VERDICT: PASS\" or \"VERDICT: FAIL\", then list each visual difference that must be fixed " +
      "(position, size, spacing, colour, typography, icons). Ignore anti-aliasing and sub-pixel font differences." +
      if (focus.isNotBlank()) "\nPay particular attention to: $focus" else ""

  private companion object {
    val LOG: Logger = Logger.getInstance(ComposePreviewVisualComparisonJudgeTool::class.java)
    /**
     * Matching ignores case, and any amount of whitespace, including none, may follow the colon.
     */
    val VERDICT_PASS_REGEX = Regex("""VERDICT:\s*PASS""", RegexOption.IGNORE_CASE)
  }
}
