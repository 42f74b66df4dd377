// Stand-in for the IDE's image helpers.
package com.intellij.util.ui

import java.awt.Image
import java.awt.image.BufferedImage

object ImageUtil {
  /** [image] itself when it is a [BufferedImage], else a copy drawn into one. */
  @JvmStatic
  fun toBufferedImage(image: Image): BufferedImage =
    image as? BufferedImage
      ?: BufferedImage(image.getWidth(null).coerceAtLeast(1), image.getHeight(null).coerceAtLeast(1), BufferedImage.TYPE_INT_ARGB).also {
        it.createGraphics().apply { drawImage(image, 0, 0, null); dispose() }
      }
}
