// Stand-in for the IDE's SVG loader: rasterises SVG documents (through Skia's SVG renderer).
package com.intellij.util

import java.awt.Image
import java.io.InputStream
import java.net.URL
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Canvas
import org.jetbrains.skia.Data
import org.jetbrains.skia.svg.SVGDOM
import org.jetbrains.skiko.toBufferedImage

object SVGLoader {
  /** Draws the SVG read from [stream] at [scale] times its own width and height. */
  @JvmStatic
  fun load(url: URL?, stream: InputStream, scale: Float): Image {
    val dom = SVGDOM(Data.makeFromBytes(stream.readBytes()))
    val root = dom.root ?: error("Not an SVG document${url?.let { ": $it" }.orEmpty()}")
    val viewBox = root.viewBox
    val width = root.width.value.takeIf { it > 0 } ?: viewBox?.width ?: 16f
    val height = root.height.value.takeIf { it > 0 } ?: viewBox?.height ?: 16f
    val bitmap = Bitmap().apply { allocN32Pixels((width * scale).toInt().coerceAtLeast(1), (height * scale).toInt().coerceAtLeast(1)) }
    dom.setContainerSize(width, height)
    Canvas(bitmap).use { canvas ->
      canvas.scale(scale, scale)
      dom.render(canvas)
    }
    return bitmap.toBufferedImage()
  }
}
