/*
 * Shows the outcome of an in-memory Compose preview tool call in the chat timeline. Render picks
 * one of three views: an error line when the payload carries an error, a grid of previews when
 * image blobs exist, and a progress line otherwise. The grid asks the controller to decode the
 * blobs in a LaunchedEffect keyed on the blob list. It then reads the controller's decodedImages
 * and isDecodingError, showing progress until images arrive. A click on a preview launches
 * controller.openPreview with the blob, label and index at the same position.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools

import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.toPainter
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.android.studio.ml.SmlBundle
import com.android.studio.ml.bot.ui.compose.components.showToolCallDebugInfoAsState
import com.android.studio.ml.bot.ui.compose.timeline.messages.SingleLineToolCall
import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.agentsdk.trajectory.ToolCallStep
import com.google.studiobot.ui.api.ToolPayloadRenderer
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import java.awt.image.BufferedImage
import java.nio.file.Path
import kotlin.text.Regex
import kotlinx.coroutines.launch
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.component.Tooltip
import org.jetbrains.jewel.ui.focusOutline
import org.jetbrains.jewel.ui.icons.AllIconsKeys
import org.jetbrains.jewel.ui.typography

/**
 * Tooltip text shown over every clickable preview image.
 */
internal const val OPEN_PREVIEW_IN_EDITOR_TOOLTIP = "Click to open in editor"

/**
 * Numbering is 1-based, so index 0 gives "Compose preview 1".
 */
internal fun defaultPreviewImageDescription(index: Int): String = "Compose preview ${index + 1}"

/** Matches characters that are not allowed in file names. */
internal val INVALID_FILENAME_CHARS_REGEX = Regex("[\\\\/:*?\"<>|\\p{Cntrl}]")

/** Key under which the path of a preview's image blob is stored. */
internal val PREVIEW_BLOB_PATH_KEY: Key<Path> = Key.create("ShowInMemoryComposePreview.blobPath")

/** Renders the result of a [ShowInMemoryComposePreviewTool] call as preview images. */
class ShowInMemoryComposePreviewToolRenderer :
  ToolPayloadRenderer<
    ShowInMemoryComposePreviewTool.Payload,
    ShowInMemoryComposePreviewToolController,
  > {
  // Only this tool's own Payload type is accepted; any other payload returns false.
  override fun canRender(payload: ToolCallPayload<*>): Boolean {
    return payload is ShowInMemoryComposePreviewTool.Payload
  }

  // Each step gets a fresh controller holding just the project; stepId, step and payload are not
  // used to build it.
  override fun createController(
    project: Project,
    stepId: String,
    step: ToolCallStep,
    payload: ShowInMemoryComposePreviewTool.Payload,
  ): ShowInMemoryComposePreviewToolController = ShowInMemoryComposePreviewToolController(project)

  @Composable
  override fun Render(
    payload: ShowInMemoryComposePreviewTool.Payload,
    controller: ShowInMemoryComposePreviewToolController,
  ) {
    // Branch order matters: a payload error wins even when blobs are present, and a payload with
    // neither error nor blobs is treated as still rendering.
    when {
      payload.error != null -> RenderErrorView(payload, controller)
      payload.imageBlobs.isNotEmpty() -> RenderAllPreviews(payload, controller)
      else -> RenderProgressView()
    }
  }

  @Composable
  private fun RenderAllPreviews(
    payload: ShowInMemoryComposePreviewTool.Payload,
    controller: ShowInMemoryComposePreviewToolController,
  ) {
    // Scope for launching the open calls from the click handlers.
    val coroutineScope = rememberCoroutineScope()

    // Decode the images in a side effect whenever the blobs change.
    LaunchedEffect(payload.imageBlobs) { controller.loadPreviews(payload) }

    // A decoding failure replaces the whole grid, and the error view then shows the decode-failure
    // message unless the payload has its own error.
    if (controller.isDecodingError) {
      RenderErrorView(payload, controller)
      return
    }

    // If decodedImages is still empty and there's no error, we are loading. Show progress view.
    if (controller.decodedImages.isEmpty()) {
      RenderProgressView()
      return
    }

    // Previews wrap into rows, centred horizontally, with 16dp gaps between items and between
    // rows.
    FlowRow(
      modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
      horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
      verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
      // Labels and blobs are matched to decoded images by position. getOrNull yields null when
      // either list is shorter, which hides the title and passes a null blob on to openPreview.
      controller.decodedImages.forEachIndexed { index, image ->
        val label = payload.labels.getOrNull(index)
        val blob = payload.imageBlobs.getOrNull(index)
        // A null entry means only this one image failed, so it gets a failure placeholder while
        // the other previews still render.
        if (image != null) {
          RenderPreview(
            image,
            label,
            index,
            onClick = { coroutineScope.launch { controller.openPreview(blob, label, index) } },
          )
        } else {
          RenderFailedPreview(label)
        }
      }
    }
  }

  @Composable
  private fun RenderPreview(
    image: BufferedImage,
    label: String?,
    index: Int,
    onClick: () -> Unit,
  ) {
    // Caching the painter per image avoids converting the BufferedImage again on every
    // recomposition.
    val painter = remember(image) { image.toPainter() }
    // The clickable reports focus through this source, and isFocused then drives the outline drawn
    // around the image.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    val imageShape = RoundedCornerShape(4.dp)
    // Blank labels count as absent, so they are neither shown as a title nor used as the
    // description; for example, label " " at index 2 gives "Compose preview 3".
    val displayLabel = label?.takeIf { it.isNotBlank() }
    val contentDescription = displayLabel ?: defaultPreviewImageDescription(index)
    Column(
      modifier = Modifier.widthIn(max = 300.dp),
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      if (displayLabel != null) {
        Text(
          displayLabel,
          modifier = Modifier.padding(bottom = 4.dp),
          color = JewelTheme.globalColors.text.info,
          style = JewelTheme.typography.medium,
        )
      }

      Tooltip(tooltip = { Text(OPEN_PREVIEW_IN_EDITOR_TOOLTIP) }) {
        // The column caps the width at 300dp and the modifier caps the height at 400dp, while
        // ContentScale.Fit keeps the image's aspect ratio within those bounds.
        Image(
          painter = painter,
          contentDescription = contentDescription,
          contentScale = ContentScale.Fit,
          modifier =
            Modifier.heightIn(max = 400.dp)
              .focusOutline(isFocused, imageShape)
              .clip(imageShape)
              .pointerHoverIcon(PointerIcon.Hand)
              .clickable(
                interactionSource = interactionSource,
                indication = LocalIndication.current,
                role = Role.Button,
                onClick = onClick,
              ),
        )
      }
    }
  }

  @Composable
  private fun RenderFailedPreview(label: String?) {
    Column(
      modifier = Modifier.widthIn(max = 300.dp),
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      // Same rule as the successful previews: a title appears only for a non-blank label.
      if (!label.isNullOrBlank()) {
        Text(
          label,
          modifier = Modifier.padding(bottom = 4.dp),
          color = JewelTheme.globalColors.text.info,
          style = JewelTheme.typography.medium,
        )
      }
      Row(
        modifier = Modifier.padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // The icon is decorative next to the error text, so it has no content description.
        Icon(key = AllIconsKeys.Nodes.ErrorIntroduction, contentDescription = null)
        Spacer(Modifier.width(5.dp))
        Text(
          SmlBundle.message(
            "sml.studiobot.timeline.agent.tool.showInMemoryComposePreview.error.failedToRender"
          ),
          color = JewelTheme.globalColors.text.error,
          style = JewelTheme.typography.medium,
        )
      }
    }
  }

  @Composable
  private fun RenderErrorView(
    payload: ShowInMemoryComposePreviewTool.Payload,
    toolController: ShowInMemoryComposePreviewToolController? = null,
  ) {
    // The detailed error text is shown only while the debug-info setting is on; otherwise only the
    // one-line failure appears.
    val showDebugInfo by showToolCallDebugInfoAsState()
    // The payload's own error takes precedence. Failing that, the localized decode-failure message
    // is used when a controller reports a decoding error. Otherwise error is null and no detail
    // line is drawn.
    val error =
      payload.error
        ?: toolController
          ?.takeIf { it.isDecodingError }
          ?.let {
            SmlBundle.message(
              "sml.studiobot.timeline.agent.tool.showInMemoryComposePreview.error.failedToDecodeImages"
            )
          }

    Column(modifier = Modifier.fillMaxWidth()) {
      SingleLineToolCall { Text("Failed to show preview") }
      if (showDebugInfo && error != null) {
        Spacer(Modifier.height(6.dp))
        Text(text = error)
      }
    }
  }

  @Composable
  private fun RenderProgressView() {
    SingleLineToolCall { Text("Rendering preview\u2026") }
  }
}
