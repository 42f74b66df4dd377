// Stand-in for the IDE's assistant side panel: shows one tutorial bundle by id (here by its id only; the tutorials are the host's).
package com.android.tools.idea.assistant

import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import javax.swing.JLabel
import javax.swing.JPanel

class AssistSidePanel(private val project: Project) : JPanel(BorderLayout()) {
  /** The id of the bundle shown, or null before [showBundle]. */
  var bundleId: String? = null
    private set

  fun showBundle(bundleId: String) {
    this.bundleId = bundleId
    removeAll()
    add(JLabel("Assistant: $bundleId"), BorderLayout.NORTH)
    revalidate()
  }
}
