/*
 * Draws a 6 dp wide full-height strip with an east-resize cursor, with a thin vertical divider
 * line centred inside it. Horizontal drags on the strip are passed to onDrag as pixel deltas, and
 * the caller resizes the panes.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import java.awt.Cursor
import org.jetbrains.jewel.ui.component.Divider

/** The draggable line between the navigation and content panes; [onDrag] gets the moved pixels. */
@Composable
internal fun PaneDivider(onDrag: (Float) -> Unit, modifier: Modifier = Modifier) {
  // The draggable state is remembered, so rememberUpdatedState is needed for drags to call the
  // latest onDrag and not the lambda from the first composition.
  val currentOnDrag by rememberUpdatedState(onDrag)
  Box(
    modifier
      .fillMaxHeight()
      .width(6.dp)
      .pointerHoverIcon(PointerIcon(Cursor(Cursor.E_RESIZE_CURSOR)))
      .draggable(rememberDraggableState { delta -> currentOnDrag(delta) }, Orientation.Horizontal)
      .testTag("PaneDivider"),
    contentAlignment = Alignment.Center,
  ) {
    // Jewel's Orientation is written out in full because the Compose gestures Orientation is
    // already imported under the same name.
    Divider(org.jetbrains.jewel.ui.Orientation.Vertical, Modifier.fillMaxHeight())
  }
}
