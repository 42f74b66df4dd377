/*
 * Draws a whitespace icon inside a Compose box, described for accessibility by the label passed
 * in.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import icons.SmlIconsCompose
import org.jetbrains.jewel.ui.component.Icon

/**
 * Compose icon for the diff viewer whitespace toggle button.
 */
class ComposeDiffViewerWhitespaceIcon(private val wsLabel: String) {
  @Composable
  fun BoxScope.Content() {
    // Its key comes from SmlIconsCompose, not AllIconsKeys like the checked and edit icons.
    Icon(
      key = SmlIconsCompose.whitespace,
      contentDescription = wsLabel
    )
  }
}
