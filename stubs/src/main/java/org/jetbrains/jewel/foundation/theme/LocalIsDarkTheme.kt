// Stand-in for Jewel's composition local telling whether the theme is dark.
package org.jetbrains.jewel.foundation.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

/** True when the current subtree is drawn with the dark palette. */
val LocalIsDarkTheme: ProvidableCompositionLocal<Boolean> = compositionLocalOf { false }
