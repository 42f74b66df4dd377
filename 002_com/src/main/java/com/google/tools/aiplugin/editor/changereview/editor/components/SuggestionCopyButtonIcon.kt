/*
 * Draws the icon for a suggestion's copy button: a copy glyph until the shared copied flag becomes
 * true, then a check mark.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.IconButtonState
import org.jetbrains.jewel.ui.icons.AllIconsKeys

// Icon content for the suggestion copy button. Renders AllIconsKeys.Actions.Copy by default,
// swapping to Actions.Checked once [copied] is set.
internal class SuggestionCopyButtonIcon(
  private val label: String,
  private val copied: MutableState<Boolean>,
) {
  @Composable
  operator fun BoxScope.invoke(buttonState: IconButtonState) {
    // Reading copied.value during composition makes any later write to the flag recompose this
    // icon.
    val icon = if (copied.value) AllIconsKeys.Actions.Checked else AllIconsKeys.Actions.Copy
    // The fixed 16 dp size gives both glyphs the same footprint.
    Icon(
      key = icon,
      contentDescription = label,
      modifier = Modifier.size(16.dp),
    )
  }
}
