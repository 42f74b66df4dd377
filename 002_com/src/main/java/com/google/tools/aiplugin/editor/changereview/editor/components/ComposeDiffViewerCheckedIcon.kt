/*
 * Draws the platform's checked-action icon inside a Compose box, with the constructor's text as
 * its content description.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.icons.AllIconsKeys

/**
 * Compose icon for the diff viewer checked button.
 */
class ComposeDiffViewerCheckedIcon(private val tooltipText: String) {
  @Composable
  fun BoxScope.Content() {
    // The description is fixed once the instance is built.
    Icon(
      key = AllIconsKeys.Actions.Checked,
      contentDescription = tooltipText
    )
  }
}
