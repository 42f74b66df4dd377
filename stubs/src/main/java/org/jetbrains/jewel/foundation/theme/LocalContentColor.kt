// Stand-in for Jewel's composition local of the colour content is drawn with.
package org.jetbrains.jewel.foundation.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color

/** Colour for text and icons in the current subtree; Unspecified falls back to the theme's text colour. */
val LocalContentColor: ProvidableCompositionLocal<Color> = compositionLocalOf { Color.Unspecified }
