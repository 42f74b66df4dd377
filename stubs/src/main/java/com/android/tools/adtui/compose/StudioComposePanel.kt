// Stand-in for the IDE's StudioComposePanel: a Swing component that shows Compose content in the host's Jewel theme.
package com.android.tools.adtui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.awt.ComposePanel
import javax.swing.JComponent
import org.jetbrains.jewel.foundation.LocalComponent

/** A Swing panel showing [content], which finds the panel as [LocalComponent]. */
@Suppress("FunctionName")
fun StudioComposePanel(content: @Composable () -> Unit): JComponent =
  ComposePanel().apply {
    val panel = this
    setContent { CompositionLocalProvider(LocalComponent provides panel) { content() } }
  }
