/*
 * Draws the platform's edit-action icon inside a Compose box, labelled for accessibility with the
 * tooltip text given at construction.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.icons.AllIconsKeys

/**
 * Compose icon for the diff viewer "open file" button.
 */
class ComposeDiffViewerEditIcon(private val openFileTooltip: String) {
  /**
   * Callable only from inside a Box's content.
   */
  @Composable
  fun BoxScope.Content() {
    Icon(
      key = AllIconsKeys.Actions.Edit,
      contentDescription = openFileTooltip
    )
  }
}
