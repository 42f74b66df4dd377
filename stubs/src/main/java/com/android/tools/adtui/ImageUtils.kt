// Stand-in for the IDE's image helpers of the design tools.
package com.android.tools.adtui

import java.awt.AlphaComposite
import java.awt.RenderingHints
import java.awt.geom.Ellipse2D
import java.awt.image.BufferedImage

object ImageUtils {
  /** [image] cut to the ellipse inscribed in it (a round watch face), clear outside; drawn into [dest] when given. */
  @JvmStatic
  fun ellipticalClip(image: BufferedImage, dest: BufferedImage?): BufferedImage {
    val out = dest ?: BufferedImage(image.width, image.height, BufferedImage.TYPE_INT_ARGB)
    out.createGraphics().apply {
      setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
      composite = AlphaComposite.Clear
      fillRect(0, 0, out.width, out.height)
      composite = AlphaComposite.SrcOver
      clip = Ellipse2D.Double(0.0, 0.0, image.width.toDouble(), image.height.toDouble())
      drawImage(image, 0, 0, null)
      dispose()
    }
    return out
  }
}
