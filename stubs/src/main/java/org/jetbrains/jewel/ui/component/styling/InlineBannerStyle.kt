// Stand-in for Jewel's inline banner styles (information, warning, error, success).
package org.jetbrains.jewel.ui.component.styling

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/** Colours of one inline banner kind. */
@Immutable class InlineBannerStyle(val background: Color, val border: Color)

/** The banner styles by kind. */
@Immutable
class InlineBannerStyles(
  val information: InlineBannerStyle,
  val warning: InlineBannerStyle,
  val error: InlineBannerStyle,
  val success: InlineBannerStyle,
)
