/*
 * Renders one @Preview composable of a project file for an agent and returns the image as a PNG
 * blob. The handler resolves the file and renders it with compilation requested. A render error is
 * logged and turned into a user-facing message, which goes into both the payload and the response.
 * A successful image is copied, the render result is disposed, and the PNG is stored in a
 * companion map keyed by conversation, file, composable and preview index. The image it replaces
 * travels in the payload as the before view.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools

import com.android.studio.ml.designer.compose.preview.agents.analytics.ComposeRendererUsageTracker
import com.android.studio.ml.designer.compose.preview.agents.tools.ComposeRenderer.ComposeRendererResponse
import com.android.tools.adtui.ImageUtils
import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolArgument
import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.tools.ToolResult
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.agentsdk.utils.findVirtualFile
import com.google.studiobot.datamodel.data.Blob
import com.google.studiobot.datamodel.icons.ToolIconEnum
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.google.wireless.android.sdk.stats.RenderToolEvent
import java.io.ByteArrayOutputStream
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Arguments of the `render_compose_preview` tool. */
@Serializable
@SerialName("RenderComposePreviewToolArgs")
data class RenderComposePreviewToolArgs(
  @param:ToolArgument(description = "Path of the Kotlin file holding the @Preview composable, absolute or relative to the project directory.")
  val filePath: String,
  @param:ToolArgument(description = "Name of the @Preview composable function, e.g. `GreetingPreview`.")
  val composableName: String,
  @param:ToolArgument(description = "Which preview of the function to render when it has several @Preview annotations (0 for the first).")
  val previewIndex: Int = 0,
)

/**
 * Renders one `@Preview` composable of a project file and returns the image; the previous render
 * of the same composable in the conversation is kept for the before/after view.
 */
@ToolDescription(
  summary = "Renders a @Preview composable of a project file and returns the image.",
  description =
    "Renders the Compose preview of the @Preview-annotated function `composableName` in `filePath` (compiling the file first) and returns the rendered image, or the render errors with hints.",
  examples = ["render_compose_preview(filePath = \"app/src/main/java/com/example/MainActivity.kt\", composableName = \"GreetingPreview\")"],
)
@ToolResult(description = "The rendered preview image, or the render errors.")
class RenderComposePreviewTool : Tool<RenderComposePreviewToolArgs> {
  override val name = "render_compose_preview"

  override val isReadOnly = true

  override val payloadSerializer: KSerializer<out ToolCallPayload<RenderComposePreviewToolArgs>>
    get() = Payload.serializer()

  override fun createHandler(context: ToolContext, args: RenderComposePreviewToolArgs): ToolHandler = Handler(context, args)

  class Handler(private val context: ToolContext, private val args: RenderComposePreviewToolArgs) : ToolHandler {
    override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
      step.updatePayload(Payload(args))
      // The clock starts before the file lookup, so the logged total latency covers lookup,
      // compilation and rendering.
      val start = System.currentTimeMillis()
      val file = findVirtualFile(args.filePath, project = context.project, refreshIfNeeded = true)
      // A missing file becomes the same Error type as a failed render, so a single branch both
      // logs and reports every failure.
      val response =
        if (file == null) {
          ComposeRendererResponse.Error("File not found: ${args.filePath}", RenderToolEvent.RenderError.ERROR_FILE_NOT_FOUND)
        } else {
          // Compilation is always requested here, and the tracker calls below record
          // shouldCompileFile = true to match.
          ComposeRenderer.render(
            context.project,
            args.composableName,
            file,
            shouldCompileFile = true,
            renderTopic = com.android.tools.rendering.RenderAsyncActionExecutor.RenderingTopic.AI_GENERATED_PREVIEW,
            previewIndex = args.previewIndex,
          )
        }
      when (response) {
        is ComposeRendererResponse.Error -> {
          ComposeRendererUsageTracker.logEvent(
            isSuccess = false,
            renderError = response.status,
            shouldCompileFile = true,
            compilationDurationMs = response.compilationDurationMs,
            totalLatencyMs = System.currentTimeMillis() - start,
            primaryExceptionClass = response.primaryExceptionClass,
            missingClassesCount = response.missingClassesCount,
            brokenClassesCount = response.brokenClassesCount,
          )
          val message = response.toUserFacingMessage()
          step.updatePayload(Payload(args, error = message))
          step.response = Response.error(message, ToolExecutionStatus.ERROR_OCCURRED)
        }
        is ComposeRendererResponse.Success -> {
          val image =
            try {
              // The image is copied before the render result is disposed in finally, and round
              // devices get an elliptical clip; a null copy counts as no image.
              response.renderResult.renderedImage.copy?.let { if (response.isRound) ImageUtils.ellipticalClip(it, null) else it }
            } finally {
              response.renderResult.dispose()
            }
          // The blob is null when PNG encoding yields nothing or the blob factory fails, and both
          // cases give the same error as a missing image.
          val blob = image?.let { encode(it) }?.let { context.blobFactory.createBlob(it, "image/png").getOrNull() }
          if (image == null || blob == null) {
            step.updatePayload(Payload(args, error = "The render produced no image."))
            step.response = Response.error("The render produced no image.", ToolExecutionStatus.ERROR_OCCURRED)
            return
          }
          // There is one key per conversation, file, composable and preview index, e.g.
          // "c1:/app/Main.kt:GreetingPreview:0", so preview 1 of the same function keeps a
          // separate history.
          val key = "${context.conversationId}:${file?.path}:${args.composableName}:${args.previewIndex}"
          // put swaps in the new image and returns the one it replaced, which is null on the first
          // render, so hasPreviousVersion is false then.
          val previous = previousRenders.put(key, blob)
          ComposeRendererUsageTracker.logEvent(
            isSuccess = true,
            shouldCompileFile = true,
            compilationDurationMs = response.compilationDurationMs,
            totalLatencyMs = System.currentTimeMillis() - start,
            hasPreviousVersion = previous != null,
          )
          step.updatePayload(Payload(args, imageBlob = blob, previousImageBlob = previous))
          // A 1080x1920 render, for example, answers "<success message> (GreetingPreview,
          // 1080x1920 px)." with the blob attached, falling back to the composable name when the
          // response has no display name.
          step.response =
            Response.success("${response.successMessage} (${response.displayName ?: args.composableName}, ${image.width}x${image.height} px).", listOf(blob))
        }
      }
    }

    // ImageIO.write returns false when it has no writer for the format, and that case maps to null
    // here.
    private fun encode(image: java.awt.image.BufferedImage): ByteArray? =
      ByteArrayOutputStream().use { if (ImageIO.write(image, "png", it)) it.toByteArray() else null }
  }

  @Serializable
  @SerialName("RenderComposePreviewToolPayload")
  data class Payload(
    override val args: RenderComposePreviewToolArgs,
    val imageBlob: Blob? = null,
    val previousImageBlob: Blob? = null,
    val error: String? = null,
  ) : ToolCallPayload<RenderComposePreviewToolArgs> {
    override val icon: ToolIconEnum = ToolIconEnum.IMAGE
    override val runningDisplayText: String
      get() = "Rendering ${args.composableName}"
    /**
     * Any error text switches the completed label to the failure wording.
     */
    override val completedDisplayText: String
      get() = if (error == null) "Rendered ${args.composableName}" else "Could not render ${args.composableName}"
  }

  /**
   * The map is shared by every handler of the tool and is concurrent, so handlers running at the
   * same time can update it.
   */
  private companion object {
    /** The last image of each composable rendered, by conversation, file, composable and preview. */
    val previousRenders = ConcurrentHashMap<String, Blob>()
  }
}
