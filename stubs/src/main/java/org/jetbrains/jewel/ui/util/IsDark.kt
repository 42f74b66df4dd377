// Stand-in for Jewel's colour helper telling dark colours from light ones.
package org.jetbrains.jewel.ui.util

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/** True when the colour is dark (relative luminance below one half). */
fun Color.isDark(): Boolean = luminance() < 0.5f
