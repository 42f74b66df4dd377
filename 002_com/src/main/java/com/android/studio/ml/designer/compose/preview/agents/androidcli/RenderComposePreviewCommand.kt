/*
 * Serves the Android CLI's render request. It looks up the named file, renders the composable
 * through the shared renderComposePreview tool, and turns the result into PNG bytes plus a
 * semantics string. A missing file or a renderer error comes back in the result's error field
 * instead of as an exception.
 */
package com.android.studio.ml.designer.compose.preview.agents.androidcli

import com.android.studio.ml.designer.compose.preview.agents.tools.ComposeRenderer.ComposeRendererResponse
import com.android.studio.ml.designer.compose.preview.agents.tools.ViewInfoUtils
import com.android.studio.ml.designer.compose.preview.agents.tools.renderComposePreview
import com.android.tools.idea.cli.studio.RenderComposePreviewRequest
import com.google.studiobot.agentsdk.utils.findVirtualFile
import com.intellij.openapi.project.Project
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** What the CLI's render command gets back: the PNG and view semantics, or the [error]. */
class RenderComposePreviewResult(val error: String? = null, val imageBlob: ByteArray? = null, val semantics: String? = null)

/** Renders the preview [request] names, for the Android CLI. */
suspend fun renderComposePreview(project: Project, request: RenderComposePreviewRequest): RenderComposePreviewResult {
  /**
   * When the path can't be resolved, the result is an error naming the path, and nothing is
   * rendered.
   */
  val file =
    findVirtualFile(request.filePath, project = project, refreshIfNeeded = true)
      ?: return RenderComposePreviewResult(error = "File not found: ${request.filePath}")
  return when (val response = renderComposePreview(project, request.composableName, file)) {
    is ComposeRendererResponse.Error -> RenderComposePreviewResult(error = response.toUserFacingMessage())
    is ComposeRendererResponse.Success ->
      try {
        // The image copy may be null. In that case the result carries semantics but no image
        // bytes.
        val image = response.renderResult.renderedImage.copy
        RenderComposePreviewResult(
          imageBlob = image?.let { ByteArrayOutputStream().use { out -> ImageIO.write(it, "png", out); out.toByteArray() } },
          semantics = ViewInfoUtils.extractSemantics(response.renderResult.rootViews),
        )
      } finally {
        // The render result is disposed in finally, after the PNG is encoded and the semantics are
        // extracted. That way it is released even when encoding throws.
        response.renderResult.dispose()
      }
  }
}
