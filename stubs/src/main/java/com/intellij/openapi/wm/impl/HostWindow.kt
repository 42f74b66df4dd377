// Stand-in for the IDE's frame: shows a component in its own Swing window (when the display allows), so settings pages and editors can be seen.
package com.intellij.openapi.wm.impl

import java.awt.Dimension
import java.awt.GraphicsEnvironment
import javax.swing.JComponent
import javax.swing.JFrame
import javax.swing.SwingUtilities
import javax.swing.WindowConstants

object HostWindow {
  /** Shows [component] titled [title]; returns the frame, or null when headless. Runs on the EDT. */
  @JvmStatic
  fun show(title: String, component: JComponent, size: Dimension = Dimension(1000, 720)): JFrame? {
    if (GraphicsEnvironment.isHeadless()) return null
    var frame: JFrame? = null
    val open = Runnable {
      frame = JFrame(title).apply {
        defaultCloseOperation = WindowConstants.DISPOSE_ON_CLOSE
        contentPane.add(component)
        this.size = size
        setLocationRelativeTo(null)
        isVisible = true
      }
    }
    if (SwingUtilities.isEventDispatchThread()) open.run() else SwingUtilities.invokeAndWait(open)
    return frame
  }
}
