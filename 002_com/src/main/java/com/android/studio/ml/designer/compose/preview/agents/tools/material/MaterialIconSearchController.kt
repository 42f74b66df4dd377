package com.android.studio.ml.designer.compose.preview.agents.tools.material

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.google.studiobot.ui.api.PayloadController

import java.awt.image.BufferedImage

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.jetbrains.annotations.VisibleForTesting

/**
 * State controller for managing a payload message of icon search providing a icon preview.
 */
class MaterialIconSearchController
@VisibleForTesting
internal constructor(
  private val isStepTerminatedProvider: () -> Boolean = {
    false
  },
  private val imageFetcher: suspend (String, String?) -> BufferedImage? = { icon, type ->
    downloadIconAsImage(icon, type)
  }
) : PayloadController {
  var previewImage by mutableStateOf<BufferedImage?>(value = null)
    private set

  var imageLoadFailed by mutableStateOf(value = false)
    private set

  private var currentIconName: String? = null
  private var lastVarString: String? = null
  private val fetchMutex = Mutex()

  /**
   * Fetches the image for the given icon name and variant string if it hasn't been fetched yet.
   *
   * @param iconName The name of the Material icon.
   * @param varString The variant string of the icon.
   */
  suspend fun fetchImageIfNeeded(iconName: String, varString: String? = null) {
    // Clear stale image and failure state if a different icon or variant is requested.
    if (currentIconName != iconName || lastVarString != varString) {
      previewImage = null
      imageLoadFailed = false
      currentIconName = iconName
      lastVarString = varString
    }

    if (previewImage == null && !imageLoadFailed) {
      fetchMutex.withLock {
        // Re-checked under the lock: a caller that waited here finds the image or failure set by
        // the one before it and returns without a second fetch.
        if (previewImage != null || imageLoadFailed) return

        val image = imageFetcher(iconName, varString)
        if (image != null) {
          previewImage = image
        } else {
          // A failure sticks for this icon and variant, so later calls skip the fetch until a
          // different name or variant resets it.
          imageLoadFailed = true
        }
      }
    }
  }

  /** Checks if the current agent step has been terminated. */
  internal val isStepTerminated: Boolean
    get() =
      isStepTerminatedProvider()

  /** Clears the preview image when the payload is hidden. */
  override fun onHidden() {
    // The name and variant are kept, so the next fetch for the same icon downloads again unless it
    // had failed.
    previewImage = null
  }
}
