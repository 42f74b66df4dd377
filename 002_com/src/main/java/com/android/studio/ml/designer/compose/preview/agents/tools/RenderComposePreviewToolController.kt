/*
 * Keeps Compose snapshot state for a preview tool panel: the current and previous images decoded
 * from blobs, and a flag for a failed decode. decodeImagesIfNeeded compares the incoming blobs
 * with the tracked ones and decodes, on the IO dispatcher, only the ones that changed. It raises
 * the flag when a supplied current blob yields no image. onHidden drops all images and blobs, so
 * the next call decodes again.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.studiobot.datamodel.data.Blob
import com.google.studiobot.ui.api.NestedEditorHost
import com.google.studiobot.ui.api.PayloadController
import com.intellij.openapi.project.Project
import com.intellij.openapi.diagnostic.Logger
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.IOException
import javax.imageio.ImageIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RenderComposePreviewToolController(val project: Project) :
  PayloadController {
  /**
   * The last blobs seen, compared with == so that unchanged input skips decoding.
   */
  private var currentImageBlob by mutableStateOf<Blob?>(null)
  private var currentPreviousImageBlob by mutableStateOf<Blob?>(null)

  var decodedImage by mutableStateOf<BufferedImage?>(null)
    private set

  var previousDecodedImage by mutableStateOf<BufferedImage?>(null)
    private set

  /**
   * Reflects only the current image; a previous image that fails to decode leaves this false.
   */
  var isDecodingError by mutableStateOf(false)
    private set

  suspend fun navigateToComposable(
    filePath: String,
    composableName: String,
    host: NestedEditorHost? = null,
  ) {
    navigateToComposable(project, filePath, composableName, host = host)
  }

  /**
   * Invoked when the tool panel is hidden.
   *
   * Clears all decoded images and the tracked blobs, so the next call decodes afresh.
   */
  override fun onHidden() {
    decodedImage = null
    previousDecodedImage = null
    currentImageBlob = null
    currentPreviousImageBlob = null
  }

  suspend fun decodeImagesIfNeeded(imageBlob: Blob?, previousImageBlob: Blob?) {
    // Only decode if the blobs have actually changed.
    if (imageBlob == currentImageBlob && previousImageBlob == currentPreviousImageBlob) {
      return
    }

    // Cleared first so that an error from an earlier blob does not linger after a new one arrives.
    isDecodingError = false

    if (imageBlob != currentImageBlob) {
      currentImageBlob = imageBlob
      decodedImage = imageBlob?.let { decode(it, "current") }
    }

    if (previousImageBlob != currentPreviousImageBlob) {
      currentPreviousImageBlob = previousImageBlob
      previousDecodedImage = previousImageBlob?.let { decode(it, "previous") }
    }

    // A null blob clears the image without an error; only a supplied blob that decodes to null
    // counts as a failure.
    if (imageBlob != null && decodedImage == null) {
      isDecodingError = true
    }
  }

  private suspend fun decode(blob: Blob, label: String): BufferedImage? =
    withContext(Dispatchers.IO) { decodeImage(blob, label) }
}

/** The image in [blob], or null when it is not one ImageIO reads; [label] names it in the log. */
internal fun decodeImage(blob: Blob, label: String): BufferedImage? =
  try {
    // ImageIO.read returns null, without throwing, when no reader recognizes the data, so that
    // case also yields null but writes no log entry.
    ImageIO.read(ByteArrayInputStream(blob.data))
  } catch (e: IOException) {
    Logger.getInstance(RenderComposePreviewToolController::class.java).warn("Could not decode the $label image", e)
    null
  }
