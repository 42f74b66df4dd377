// Stand-in for the IDE's image helpers: draws any AWT image into a BufferedImage.
package com.intellij.util.ui

import java.awt.Image
import java.awt.image.BufferedImage

object ImageUtil {
  @JvmStatic
  fun toBufferedImage(image: Image): BufferedImage? {
    if (image is BufferedImage) return image
    val width = image.getWidth(null)
    val height = image.getHeight(null)
    if (width <= 0 || height <= 0) return null
    return BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB).also {
      val g = it.createGraphics()
      g.drawImage(image, 0, 0, null)
      g.dispose()
    }
  }
}
