// Stand-in for the IDE's StudioComposePanel: a Swing component that shows Compose content in the host's Jewel theme.
package com.android.tools.adtui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.awt.ComposePanel
import javax.swing.JComponent

/** A Swing panel showing [content]. */
@Suppress("FunctionName")
fun StudioComposePanel(content: @Composable () -> Unit): JComponent =
  ComposePanel().apply { setContent(content) }
