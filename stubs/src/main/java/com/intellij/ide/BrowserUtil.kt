// Stand-in for the IDE's BrowserUtil: opens a URL in the desktop browser, or prints it when there is none.
package com.intellij.ide

import java.awt.Desktop
import java.io.File
import java.net.URI
import java.nio.file.Path

object BrowserUtil {
  @JvmStatic
  fun browse(url: String) {
    val uri = runCatching { URI(url) }.getOrNull()
    if (uri != null && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
      runCatching { Desktop.getDesktop().browse(uri) }.onSuccess { return }
    }
    println("[BROWSE] $url")
  }

  @JvmStatic fun browse(uri: URI) = browse(uri.toString())

  @JvmStatic fun browse(file: File) = browse(file.toURI())

  @JvmStatic fun browse(path: Path) = browse(path.toUri())

  @JvmStatic fun open(url: String) = browse(url)

  @JvmStatic fun isAbsoluteURL(url: String): Boolean = runCatching { URI(url).isAbsolute }.getOrDefault(false)
}
