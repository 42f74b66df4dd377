// Stand-in for Jewel's bridge conversion of AWT colours to Compose colours.
package org.jetbrains.jewel.bridge

import androidx.compose.ui.graphics.Color

/** The same colour, alpha included, as a Compose [Color]. */
fun java.awt.Color.toComposeColor(): Color = Color(red, green, blue, alpha)
