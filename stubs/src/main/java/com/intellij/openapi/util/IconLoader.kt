// Stand-in for the IDE's IconLoader: Swing icons read from class-path image resources.
package com.intellij.openapi.util

import javax.imageio.ImageIO
import javax.swing.Icon
import javax.swing.ImageIcon

object IconLoader {
  /** The image at [path], looked up with [aClass]'s resources; a missing image is an error. */
  @JvmStatic
  fun getIcon(path: String, aClass: Class<*>): Icon {
    val url = aClass.getResource(path) ?: error("Icon resource not found: $path")
    return ImageIcon(ImageIO.read(url))
  }
}
