// Stand-in for Jewel's Checkbox: a toggleable box with a check mark.
package org.jetbrains.jewel.ui.component

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import org.jetbrains.jewel.foundation.theme.JewelTheme

/** Shows [checked]; a click calls [onCheckedChange] with the opposite value while [enabled]. */
@Composable
fun Checkbox(
  checked: Boolean,
  onCheckedChange: ((Boolean) -> Unit)?,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
) {
  val accent = JewelTheme.globalColors.outlines.focused
  val border = JewelTheme.globalColors.borders.normal
  val toggle =
    if (onCheckedChange != null) Modifier.toggleable(checked, enabled = enabled, role = Role.Checkbox, onValueChange = onCheckedChange)
    else Modifier
  // The box and check mark are drawn here as fixed 16 dp shapes in theme colours, while Jewel's
  // Checkbox draws them from its checkbox style.
  Canvas(modifier.then(toggle).size(16.dp)) {
    val r = CornerRadius(3.dp.toPx())
    if (checked) {
      drawRoundRect(if (enabled) accent else border, cornerRadius = r)
      val w = size.width
      drawLine(Color.White, Offset(w * 0.25f, w * 0.5f), Offset(w * 0.45f, w * 0.7f), strokeWidth = 2.dp.toPx())
      drawLine(Color.White, Offset(w * 0.45f, w * 0.7f), Offset(w * 0.78f, w * 0.3f), strokeWidth = 2.dp.toPx())
    } else {
      drawRoundRect(border, cornerRadius = r, style = Stroke(1.dp.toPx()))
    }
  }
}
