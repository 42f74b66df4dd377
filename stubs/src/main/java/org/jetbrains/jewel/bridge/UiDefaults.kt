// Stand-in for Jewel's bridge helpers that read Swing look-and-feel values (UIManager) into Compose units.
package org.jetbrains.jewel.bridge

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import javax.swing.UIManager

/** The int under [key] as dp, or [Dp.Unspecified] when the look and feel has none. */
fun retrieveIntAsDpOrUnspecified(key: String): Dp =
  (UIManager.get(key) as? Int)?.dp ?: Dp.Unspecified

/** The int under [key] as dp, or [default]. */
fun retrieveIntAsDp(key: String, default: Dp? = null): Dp =
  (UIManager.get(key) as? Int)?.dp ?: default ?: error("Key '$key' not found in UIManager")

/** The insets under [key] as padding, or [default]. */
fun retrieveInsetsAsPaddingValues(key: String, default: PaddingValues? = null): PaddingValues =
  (UIManager.get(key) as? java.awt.Insets)?.let { PaddingValues(it.left.dp, it.top.dp, it.right.dp, it.bottom.dp) }
    ?: default
    ?: error("Key '$key' not found in UIManager")

/** Half the arc under [key] as a corner size (an arc is a diameter), or [default]. */
fun retrieveArcAsCornerSizeOrDefault(key: String, default: CornerSize): CornerSize =
  (UIManager.get(key) as? Int)?.let { CornerSize((it / 2).dp) } ?: default
