// Stand-in for the layout renderer's result: the rendered image, its log and outcome.
package com.android.tools.rendering

import com.android.ide.common.rendering.api.ViewInfo
import java.awt.image.BufferedImage

/**
 * One render: the image drawn ([renderedImage]), what the render logged ([logger]), its outcome
 * ([renderResult]) and the view tree ([rootViews]).
 */
class RenderResult(
  image: BufferedImage?,
  val logger: RenderLogger = RenderLogger(),
  val renderResult: Outcome = Outcome(),
  val rootViews: List<ViewInfo> = emptyList(),
) {
  @Volatile private var disposed = false

  val renderedImage: RenderedImage = RenderedImage(image)

  val isSuccess: Boolean
    get() = renderResult.isSuccess && !disposed

  /** Frees the image; the result then counts as failed. */
  fun dispose() {
    disposed = true
    renderedImage.free()
  }

  /** The rendered picture; [copy] is a copy the caller may keep, null once freed or when none. */
  class RenderedImage(@Volatile private var image: BufferedImage?) {
    val isValid: Boolean
      get() = image != null

    val copy: BufferedImage?
      get() =
        image?.let { source ->
          BufferedImage(source.width, source.height, BufferedImage.TYPE_INT_ARGB).also {
            it.createGraphics().apply { drawImage(source, 0, 0, null); dispose() }
          }
        }

    internal fun free() {
      image = null
    }
  }

  /** Whether the render call succeeded, and why not. */
  data class Outcome(val errorMessage: String? = null, val exception: Throwable? = null) {
    val isSuccess: Boolean
      get() = errorMessage == null && exception == null
  }

  /** What the render was made with; null when not known. */
  var renderContext: RenderContext? = null
}
