// Stand-in for Jewel's Icon: a plain placeholder shape of its own for an icon key (with its word in an icon button), or a painter.
package org.jetbrains.jewel.ui.component

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.icon.IconKey

/**
 * Draws the icon named by [key] as a 16 dp placeholder: one solid shape (circle, square, triangle or diamond) in a
 * colour of its own, both taken from the key's path, or in [tint]. In an icon button the button's state shows:
 * disabled draws the shape hollow and faded, selected underlines it, and [contentDescription] is shown beside it
 * as the button's word.
 */
@Composable
fun Icon(
  key: IconKey,
  contentDescription: String?,
  modifier: Modifier = Modifier,
  iconClass: Class<*> = key.iconClass,
  tint: Color = Color.Unspecified,
) {
  val button = LocalIconButtonState.current
  val enabled = button?.isEnabled != false
  val hash = key.path().hashCode()
  val own = Color.hsv(((hash ushr 2) % 360).toFloat(), 0.65f, if (JewelTheme.isDark) 0.85f else 0.7f)
  val color = tint.takeOrElse { own }.let { if (enabled) it else it.copy(alpha = 0.45f) }
  val described = if (contentDescription != null) Modifier.semantics { this.contentDescription = contentDescription } else Modifier
  val shape: @Composable () -> Unit = {
    Canvas(modifier.size(16.dp).then(described)) {
      val inset = size.minDimension * 0.15f
      val (l, t, r, b) = listOf(inset, inset, size.width - inset, size.height - inset)
      val style = if (enabled) Fill else Stroke(width = 1.5.dp.toPx())
      val path = Path()
      when (hash and 3) {
        0 -> path.addOval(Rect(l, t, r, b))
        1 -> path.addRect(Rect(l, t, r, b))
        2 -> { path.moveTo((l + r) / 2, t); path.lineTo(r, b); path.lineTo(l, b); path.close() }
        else -> { path.moveTo((l + r) / 2, t); path.lineTo(r, (t + b) / 2); path.lineTo((l + r) / 2, b); path.lineTo(l, (t + b) / 2); path.close() }
      }
      drawPath(path, color, style = style)
      if (button?.isSelected == true) drawLine(color, Offset(l, size.height), Offset(r, size.height), strokeWidth = 2.dp.toPx())
    }
  }
  if (button == null || contentDescription.isNullOrBlank()) return shape()
  Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
    shape()
    val text = JewelTheme.contentColor
    Text(contentDescription, Modifier.widthIn(max = 160.dp), color = if (enabled) text else text.copy(alpha = 0.45f), maxLines = 1, overflow = TextOverflow.Ellipsis)
  }
}

/** Draws [painter], tinted with [tint] when it is specified. */
@Composable
fun Icon(
  painter: Painter,
  contentDescription: String?,
  modifier: Modifier = Modifier,
  tint: Color = Color.Unspecified,
) {
  Image(
    painter = painter,
    contentDescription = contentDescription,
    modifier = modifier.size(16.dp),
    colorFilter = if (tint.isSpecified) ColorFilter.tint(tint) else null,
  )
}

private val Color.isSpecified: Boolean get() = this != Color.Unspecified
