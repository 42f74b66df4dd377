package com.android.studio.ml.designer.compose.preview.agents.tools

import com.android.studio.ml.SmlBundle
import com.android.studio.ml.designer.compose.preview.agents.analytics.ComposeRendererUsageTracker
import com.android.studio.ml.designer.compose.preview.agents.tools.ComposeRenderer.ComposeRendererResponse
import com.android.tools.adtui.ImageUtils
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
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.google.wireless.android.sdk.stats.RenderToolEvent
import com.intellij.openapi.progress.ProcessCanceledException
import java.io.ByteArrayOutputStream
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Tool that renders in-memory Jetpack Compose code and returns the preview images
 * and UI hierarchy semantics.
 */
@ToolDescription(
    summary = "Renders a generated in-memory Jetpack Compose prototype, returning the images and UI hierarchy if successful",
    description = """
Renders a generated in-memory Jetpack Compose prototype, returning the images and UI hierarchy if successful.

Use this tool to prototype Jetpack Compose code and show visuals to the user.
This is preferred for design exploration and UI changes. You do not have to show
the code to the user unless asked to do so.

FAILURE TO FOLLOW THESE CRITICAL INSTRUCTIONS WILL RESULT IN CRASHES OR POOR UX.
YOU MUST OBEY EVERY RULE:

### Prototyping & Component Reuse (DO NOT edit actual project files):
1. SHOWING UI: To display an existing component unchanged, simply import and call it.
2. TARGETED COPYING: To modify a component, maximize reuse. Only copy the specific
@Composable functions that require changes. Import and call all unmodified
components (parents, siblings, children) directly from the project.
- Visibility Check: If an unmodified component is `private` in the project, you
cannot import it. You MUST copy its implementation instead.
3. MAINTAIN FIDELITY: When copying code, duplicate its original logic, paddings,
colors, and elevations exactly.

### Technical Requirements (Compilation & Execution):
1. MULTIPLE PREVIEWS: You can provide multiple @Preview functions (e.g., Light/Dark mode,
phone vs. tablet, or different states) or Multipreview annotations. All @Preview-annotated
functions in `code` are automatically discovered and rendered.
2. DEVICE CONFIGURATION VIA @Preview PARAMETERS:
  - Use standard Compose @Preview parameters to configure devices rather than manual
  wrapper containers or fake borders:
  * Built-in Presets: `device = Devices.PHONE`, `device = Devices.TABLET`,
  `device = Devices.FOLDABLE`, `device = Devices.DESKTOP`.
  * Custom Specifications: `device = "spec:width=1280dp,height=800dp,dpi=240"` or
  `device = "spec:parent=pixel_tablet"`.
  * System Bars: Use `showSystemUi = true` to render realistic Android status and
  navigation bars.
3. AVOID NESTED SCROLLING: If inner components scroll (e.g., LazyColumn or verticalScroll),
DO NOT apply Modifier.verticalScroll on unconstrained roots. Let the device viewport
or @Preview(heightDp = ...) provide the height bounds.
4. PACKAGE DECLARATION:
- DO NOT include a package declaration. Always omit the package statement entirely.
The tool harness automatically scopes the code within the contextFilePath module.
5. IMPORTS:
- Explicitly import all project-specific composables, themes, and models used in your code.
- Import `androidx.compose.ui.tooling.preview.Preview` (or `org.jetbrains.compose.ui.tooling.preview.Preview` in Kotlin Multiplatform modules using JetBrains preview annotations), and `androidx.compose.ui.tooling.preview.Devices` when targeting specific devices.
6. DEPENDENCIES & ASSETS: Only import symbols and libraries verified in the project's build dependencies. For Kotlin Multiplatform `commonMain` files, pass a `contextFilePath` in a module backed by an Android target that includes Compose preview tooling.

### UX & Presentation Requirements (Visuals & Layout):
1. CHAT BLENDING: Keep the outer background of your @Previews transparent so
   components and rounded device frames blend seamlessly with any chat theme.
   Do NOT set `showBackground = true` or `backgroundColor` on `@Preview`, and do
   NOT wrap standalone components (such as buttons, cards, or chips) or simulated
   device frames in an outer `Surface` or `Modifier.background(...)` container.
   Call standalone components directly inside the theme (e.g., `MaterialTheme { MyButton() }`),
   and apply screen/surface backgrounds only when rendering a full screen or inside
   a clipped container itself.
2. SCALING & LABELLING:
- DO NOT use `Modifier.scale()`. The chat interface automatically scales rendered previews to fit.
- Always supply `@Preview(name = "...")` with a concise, user-friendly title for each variation (e.g., `"Theme Palette (Dark)"` or `"Compact Card"`). These names are displayed directly to the user as labels above each preview in the chat—keep them natural and avoid technical function names or code identifiers.

""",
    examples = [
        """_NAME_(
  code = ${"\"\"\""}
    import androidx.compose.runtime.*
    import androidx.compose.material3.*
    import androidx.compose.foundation.layout.*
    import androidx.compose.ui.Modifier
    import androidx.compose.ui.unit.dp
    import androidx.compose.ui.tooling.preview.Preview

    @Composable
    fun ProductCard(title: String, price: String) {
        Card {
            Column(modifier = Modifier.padding(16.dp)) {
                Text(text = title, style = MaterialTheme.typography.titleMedium)
                Spacer(modifier = Modifier.height(8.dp))
                Text(text = price, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }

    @Preview(name = "Product Card Light")
    @Composable
    fun ProductCardLightPreview() {
        MaterialTheme {
            ProductCard("Wireless Headphones", "\$99.99")
        }
    }

    @Preview(name = "Product Card Dark")
    @Composable
    fun ProductCardDarkPreview() {
        MaterialTheme(colorScheme = darkColorScheme()) {
            ProductCard("Wireless Headphones", "\$99.99")
        }
    }
  ${"\"\"\""},
  contextFilePath = "/path/to/project/src/main/java/com/example/MainActivity.kt"
)""",
    ],
)
@ToolResult(description = "Rendered preview image blobs and UI hierarchy semantics for each requested composable.")
class ShowInMemoryComposePreviewTool(
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val renderPreviews: suspend (com.intellij.openapi.project.Project, String, String) -> List<ComposeRendererResponse> =
        ComposeInMemoryPreviewRenderer::renderPreviews,
) : Tool<ShowInMemoryComposePreviewToolArgs> {
    constructor(ioDispatcher: CoroutineDispatcher) :
        this(ioDispatcher, ComposeInMemoryPreviewRenderer::renderPreviews)

    override val name = "show_in_memory_compose_preview"

    override val isReadOnly = false

    override val serializationId = "ShowInMemoryComposePreviewToolPayload_ShowInMemoryComposePreviewTool"

    override val payloadSerializer: KSerializer<out ToolCallPayload<ShowInMemoryComposePreviewToolArgs>>
        get() = Payload.serializer()

    override fun createHandler(context: ToolContext, args: ShowInMemoryComposePreviewToolArgs): ToolHandler =
        Handler(context, args, ioDispatcher, renderPreviews)

    class Handler(
        private val context: ToolContext,
        private val args: ShowInMemoryComposePreviewToolArgs,
        private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
        private val renderPreviews: suspend (com.intellij.openapi.project.Project, String, String) -> List<ComposeRendererResponse> =
            ComposeInMemoryPreviewRenderer::renderPreviews,
    ) : ToolHandler {
        override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {

            step.updatePayload(Payload(args = args))

            val startTime = System.nanoTime()

            val previewRenderResults = renderPreviews(context.project, args.code, args.contextFilePath)

            if (previewRenderResults.isEmpty()) {
                val error = "Rendering returned no results."
                step.updatePayload(Payload(args = args, error = error))
                step.setResponse(Response.error(error, ToolExecutionStatus.ERROR_OCCURRED))
                return
            }

            val compilationDurationMs = previewRenderResults.first().compilationDurationMs

            val (imageBlobs, semanticsList) = processRenderResponses(previewRenderResults)

            val finalImageBlobs = imageBlobs.filterNotNull()
            val previewEvents = buildPreviewEvents(previewRenderResults, imageBlobs)

            if (finalImageBlobs.isEmpty()) {
                val firstError = previewRenderResults.firstOrNull { it is ComposeRendererResponse.Error }
                            val errorMessage = (firstError as? ComposeRendererResponse.Error)?.errorMessage
                                ?: "Failed to produce preview images."
                val renderError = (firstError as? ComposeRendererResponse.Error)?.status
                    ?: com.google.wireless.android.sdk.stats.RenderToolEvent.RenderError.ERROR_RENDER_FAILED
                
                val executionStatus = if (renderError == com.google.wireless.android.sdk.stats.RenderToolEvent.RenderError.ERROR_BLOCKED_BY_AI_EXCLUDE) {
                    ToolExecutionStatus.ERR_FILE_BLOCKED_BY_AI_EXCLUDE
                } else {
                    ToolExecutionStatus.ERROR_OCCURRED
                }
                ComposeRendererUsageTracker.logInMemoryPreviewEvent(
                    isSuccess = false,
                    renderError = renderError,
                    compilationDurationMs = compilationDurationMs,
                    totalLatencyMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime),
                    previewEvents = previewEvents,
                )
                step.updatePayload(Payload(args = args, error = errorMessage))
                step.setResponse(Response.error(errorMessage, executionStatus))
                return
            }

            ComposeRendererUsageTracker.logInMemoryPreviewEvent(
                isSuccess = true,
                compilationDurationMs = compilationDurationMs,
                totalLatencyMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime),
                previewEvents = previewEvents,
            )

            val labels = previewRenderResults.map { it.displayName ?: "" }

            val finalPayload = Payload(args = args, imageBlobs = imageBlobs, semanticsList = semanticsList, labels = labels)
            step.updatePayload(finalPayload)

            step.setResponse(Response.success(buildResponseMessage(labels, imageBlobs, semanticsList), finalImageBlobs))
        }

        internal fun buildPreviewEvents(
            responses: List<ComposeRendererResponse>,
            imageBlobs: List<Blob?>
        ): List<com.google.wireless.android.sdk.stats.RenderToolEvent> {
            if (responses.isNotEmpty() && responses.all { it is ComposeRendererResponse.Error && it.status in PRE_RENDER_ERRORS }) {
                return emptyList()
            }

            return responses.mapIndexed { index, response ->
                val eventBuilder = com.google.wireless.android.sdk.stats.RenderToolEvent.newBuilder()
                    .setTotalLatencyMs(response.renderDurationMs)

                when (response) {
                    is ComposeRendererResponse.Success -> {
                        if (imageBlobs.getOrNull(index) != null) {
                            eventBuilder.setIsSuccess(true)
                        } else {
                            eventBuilder.setIsSuccess(false)
                                .setRenderError(com.google.wireless.android.sdk.stats.RenderToolEvent.RenderError.ERROR_RENDER_FAILED)
                        }
                    }
                    is ComposeRendererResponse.Error -> {
                        eventBuilder.setIsSuccess(false)
                            .setRenderError(response.status)
                        response.primaryExceptionClass?.let { eventBuilder.setPrimaryExceptionClass(it) }
                        response.missingClassesCount?.let { eventBuilder.setMissingClassesCount(it) }
                        response.brokenClassesCount?.let { eventBuilder.setBrokenClassesCount(it) }
                    }
                }

                eventBuilder.build()
            }
        }

        internal fun buildResponseMessage(
            labels: List<String>,
            imageBlobs: List<Blob?>,
            semanticsList: List<String?>,
        ): String {
            val response = StringBuilder()
            val width = imageBlobs.count { it != null }
            response.append("Rendered $width preview(s).")

            imageBlobs.forEachIndexed { index, blob ->
                if (blob != null) {
                    val label = labels.getOrNull(index)?.takeIf { it.isNotBlank() } ?: "Preview ${index + 1}"
                    val semantics = semanticsList.getOrNull(index)?.trimEnd()?.takeIf { it.isNotBlank() }
                    response.append("\n\n### $label")
                    if (semantics != null) {
                        response.append("\n$semantics")
                    }
                }
            }
            return response.toString()
        }

        internal suspend fun processRenderResponses(
            responses: List<ComposeRendererResponse>,
        ): Pair<List<Blob?>, List<String?>> = withContext(ioDispatcher) {
            val imageBlobs = ArrayList<Blob?>(responses.size)
            val semanticsList = ArrayList<String?>(responses.size)

            // Track the index up to which images have been fully processed and disposed
            var firstUndisposedIndex = 0
            try {
                responses.forEachIndexed { index, response ->
                    if (response is ComposeRendererResponse.Success) {
                        val semantics = try {
                            ViewInfoUtils.extractSemantics(response.renderResult.rootViews)
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: ProcessCanceledException) {
                            throw e
                        } catch (e: Exception) {
                            null
                        }

                        val blob = try {
                            extractAndEncodeImage(response)?.let { bytes ->
                                context.blobFactory.createBlob(bytes, "image/png").getOrNull()
                            }
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: ProcessCanceledException) {
                            throw e
                        } catch (e: Exception) {
                            null
                        }

                        // Dispose this render result right after use
                        response.renderResult.dispose()
                        
                        // Update pointer to indicate this index has been cleaned up
                        firstUndisposedIndex = index + 1

                        semanticsList.add(semantics)
                        imageBlobs.add(blob)
                    } else {
                        // Non-success responses have no render result to dispose
                        firstUndisposedIndex = index + 1
                        semanticsList.add(null)
                        imageBlobs.add(null)
                    }
                }
            } finally {
                // Dispose the render results of any responses left unprocessed
                // if an exception or cancellation interrupted this loop early
                for (i in firstUndisposedIndex until responses.size) {
                    val response = responses[i]
                    if (response is ComposeRendererResponse.Success) {
                        response.renderResult.dispose()
                    }
                }
            }

            imageBlobs to semanticsList
        }

        private fun extractAndEncodeImage(response: ComposeRendererResponse.Success): ByteArray? {
            val renderedImage = response.renderResult.renderedImage.copy
                ?: return null
            val img = if (response.isRound) ImageUtils.ellipticalClip(renderedImage, null) else renderedImage
            val outputStream = ByteArrayOutputStream(INITIAL_IMAGE_BUFFER_SIZE_BYTES)
            return outputStream.use {
                if (ImageIO.write(img, "png", it)) {
                    it.toByteArray()
                } else {
                    null
                }
            }
        }
    }

    @Serializable
    @SerialName("ShowInMemoryComposePreviewToolPayload")
    data class Payload(
        override val args: ShowInMemoryComposePreviewToolArgs,
        val imageBlobs: List<Blob?> = emptyList(),
        val semanticsList: List<String?> = emptyList(),
        val labels: List<String> = emptyList(),
        val error: String? = null,
    ) : ToolCallPayload<ShowInMemoryComposePreviewToolArgs> {
        override val icon: ToolIconEnum = ToolIconEnum.IMAGE
        override val runningDisplayText: String
            get() = SmlBundle.message("sml.studiobot.timeline.agent.tool.showInMemoryComposePreview.running")
        override val completedDisplayText: String
            get() = SmlBundle.message("sml.studiobot.timeline.agent.tool.showInMemoryComposePreview.completed")
    }
}

private const val INITIAL_IMAGE_BUFFER_SIZE_BYTES = 64 * 1024 // 64KiB

internal val PRE_RENDER_ERRORS =
  setOf(
    RenderToolEvent.RenderError.ERROR_FILE_NOT_FOUND,
    RenderToolEvent.RenderError.ERROR_BLOCKED_BY_AI_EXCLUDE,
    RenderToolEvent.RenderError.ERROR_MODULE_NOT_FOUND,
    RenderToolEvent.RenderError.ERROR_COMPILATION_FAILED,
    RenderToolEvent.RenderError.ERROR_COMPONENT_NOT_FOUND,
    RenderToolEvent.RenderError.ERROR_UNEXPECTED,
  )
