// Stand-in for Jewel's Icon: a plain placeholder shape for an icon key, or a painter.
package org.jetbrains.jewel.ui.component

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.icon.IconKey

/** Draws the icon named by [key] as a 16 dp placeholder (one rounded square in [tint]). */
@Composable
fun Icon(
  key: IconKey,
  contentDescription: String?,
  modifier: Modifier = Modifier,
  iconClass: Class<*> = key.iconClass,
  tint: Color = Color.Unspecified,
) {
  val color = tint.takeOrElse { JewelTheme.contentColor.copy(alpha = 0.7f) }
  val described = if (contentDescription != null) Modifier.semantics { this.contentDescription = contentDescription } else Modifier
  Canvas(modifier.size(16.dp).then(described)) {
    val inset = size.minDimension * 0.2f
    drawRoundRect(
      color = color,
      topLeft = Offset(inset, inset),
      size = Size(size.width - 2 * inset, size.height - 2 * inset),
      cornerRadius = CornerRadius(inset, inset),
    )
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
