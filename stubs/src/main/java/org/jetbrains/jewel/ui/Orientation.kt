// Stand-in for Jewel's Orientation of dividers and scrollbars.
package org.jetbrains.jewel.ui

/** Direction a divider runs in. */
enum class Orientation {
  Horizontal,
  Vertical,
}
