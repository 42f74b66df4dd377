// Stand-in for Jewel's PopupMenu: a popup list of selectable items and separators.
package org.jetbrains.jewel.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.Orientation
import org.jetbrains.jewel.ui.theme.popupContainerStyle

/** Collects the entries of a [PopupMenu]. */
class MenuScope internal constructor() {
  internal val entries = mutableListOf<@Composable (dismiss: () -> Unit) -> Unit>()

  /** An item drawn by [content]; a click calls [onClick] while [enabled], then closes the menu. */
  fun selectableItem(selected: Boolean, enabled: Boolean = true, onClick: () -> Unit, content: @Composable () -> Unit) {
    entries += { dismiss ->
      Box(
        Modifier.fillMaxWidth()
          .alpha(if (enabled) 1f else 0.5f)
          .background(if (selected) JewelTheme.globalColors.borders.focused.copy(alpha = 0.2f) else androidx.compose.ui.graphics.Color.Transparent)
          .clickable(enabled = enabled) { onClick(); dismiss() }
          .padding(horizontal = 8.dp, vertical = 4.dp)
      ) { content() }
    }
  }
}

/** A line between menu items. */
fun MenuScope.separator() {
  entries += { Divider(Orientation.Horizontal, Modifier.fillMaxWidth().padding(vertical = 2.dp)) }
}

/** A menu in a popup; [onDismissRequest] is called on outside clicks and after an item is chosen. */
@Composable
fun PopupMenu(
  onDismissRequest: (InputMode) -> Boolean,
  horizontalAlignment: Alignment.Horizontal,
  modifier: Modifier = Modifier,
  popupProperties: PopupProperties = PopupProperties(focusable = true),
  content: MenuScope.() -> Unit,
) {
  val scope = MenuScope().apply(content)
  val style = JewelTheme.popupContainerStyle
  val shape = RoundedCornerShape(style.metrics.cornerSize)
  val alignment = if (horizontalAlignment == Alignment.End) Alignment.TopEnd else Alignment.TopStart
  Popup(alignment = alignment, onDismissRequest = { onDismissRequest(InputMode.Touch) }, properties = popupProperties, onKeyEvent = { _: KeyEvent -> false }) {
    Column(modifier.width(240.dp).background(style.colors.background, shape).border(1.dp, style.colors.border, shape)) {
      for (entry in scope.entries) entry { onDismissRequest(InputMode.Touch) }
    }
  }
}
