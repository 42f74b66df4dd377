/*
 * Renders a named Compose preview from a file. It resolves the PSI file, finds the preview
 * element, then hands off to ComposeRenderer.render with compilation enabled and the
 * AI-generated-preview rendering topic. A failed lookup returns an Error response with a
 * RenderToolEvent error code instead of throwing.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools

import com.android.studio.ml.designer.compose.preview.agents.tools.ComposeRenderer.ComposeRendererResponse
import com.android.tools.rendering.RenderAsyncActionExecutor
import com.google.wireless.android.sdk.stats.RenderToolEvent
import com.intellij.openapi.application.readAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.kotlin.idea.core.util.toPsiFile

suspend fun renderComposePreview(
  project: Project,
  composableName: String,
  virtualFile: VirtualFile,
): ComposeRendererResponse {
  // Getting the PSI file needs read access, hence readAction. A null result gives
  // ERROR_FILE_NOT_FOUND.
  val psiFile = readAction { virtualFile.toPsiFile(project) }
    ?: return ComposeRendererResponse.Error(
      "Failed to get PSI file.",
      RenderToolEvent.RenderError.ERROR_FILE_NOT_FOUND,
    )
  val previewElement =
    with(ComposeRenderer) { psiFile.findPreviewElement(project, composableName) }
      ?: return ComposeRendererResponse.Error(
        "Failed to find preview element.",
        RenderToolEvent.RenderError.ERROR_COMPONENT_NOT_FOUND,
      )
  // The preview's own showDecoration setting decides whether the render includes decorations.
  val renderBoxed = previewElement.displaySettings.showDecoration
  return ComposeRenderer.render(
    project,
    composableName,
    virtualFile,
    shouldCompileFile = true,
    showDecorations = renderBoxed,
    renderTopic = RenderAsyncActionExecutor.RenderingTopic.AI_GENERATED_PREVIEW,
  )
}
