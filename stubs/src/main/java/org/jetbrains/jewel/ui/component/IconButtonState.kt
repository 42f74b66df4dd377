// Stand-in for Jewel's IconButtonState: the interaction state handed to an icon button's content.
package org.jetbrains.jewel.ui.component

import androidx.compose.runtime.Immutable

/** Whether the button is enabled, hovered, pressed or focused. */
@Immutable
data class IconButtonState(
  val isEnabled: Boolean = true,
  val isHovered: Boolean = false,
  val isPressed: Boolean = false,
  val isFocused: Boolean = false,
  val isSelected: Boolean = false,
)
