// Stand-in for Jewel's LocalGlobalColors: the palette provided to a part of the composition (null: the theme's own).
package org.jetbrains.jewel.foundation

import androidx.compose.runtime.staticCompositionLocalOf

val LocalGlobalColors = staticCompositionLocalOf<GlobalColors?> { null }
