// Stand-in for Jewel's ButtonState: the interaction state of a button.
package org.jetbrains.jewel.ui.component

import androidx.compose.runtime.Immutable

/** Whether the button is enabled, hovered, pressed or focused. */
@Immutable
data class ButtonState(
  val isEnabled: Boolean = true,
  val isHovered: Boolean = false,
  val isPressed: Boolean = false,
  val isFocused: Boolean = false,
)
