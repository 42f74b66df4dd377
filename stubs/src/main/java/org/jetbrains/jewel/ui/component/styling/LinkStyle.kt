// Stand-in for Jewel's link style: the colours links are drawn with.
package org.jetbrains.jewel.ui.component.styling

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** Colours of a link in its states. */
@Immutable
class LinkColors(
  val content: Color,
  val contentDisabled: Color,
  val contentFocused: Color,
  val contentPressed: Color,
  val contentHovered: Color,
  val contentVisited: Color,
)

/** Style of [org.jetbrains.jewel.ui.component.Link]. */
@Immutable
class LinkStyle(val colors: LinkColors) {
  companion object {
    /** The theme's link style. */
    val Default: LinkStyle =
      LinkStyle(
        LinkColors(
          content = Color(0xFF2F65CA),
          contentDisabled = Color(0xFF8C8C8C),
          contentFocused = Color(0xFF2F65CA),
          contentPressed = Color(0xFF1F4A9E),
          contentHovered = Color(0xFF2F65CA),
          contentVisited = Color(0xFF2F65CA),
        )
      )
  }
}

/** The link style of the current subtree. */
val LocalLinkStyle: ProvidableCompositionLocal<LinkStyle> = staticCompositionLocalOf { LinkStyle.Default }
