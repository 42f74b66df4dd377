// Stand-in for Jewel's composition local holding the Swing component that hosts the composition.
package org.jetbrains.jewel.foundation

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import javax.swing.JComponent

/** The Swing component hosting the current composition; provided by the compose panel. */
val LocalComponent: ProvidableCompositionLocal<JComponent> =
  staticCompositionLocalOf { error("LocalComponent not provided") }
