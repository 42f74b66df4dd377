// Stand-in for Jewel's banner icon-action scope: collects the icon buttons shown at a banner's end.
package org.jetbrains.jewel.ui.component.banner

import org.jetbrains.jewel.ui.icon.IconKey

/** Adds icon actions to a banner. */
class BannerIconActionScope {
  internal val actions = mutableListOf<Triple<IconKey, String?, () -> Unit>>()

  /** An icon button showing [icon]; a click calls [onClick]. */
  fun iconAction(icon: IconKey, contentDescription: String?, onClick: () -> Unit) {
    actions += Triple(icon, contentDescription, onClick)
  }
}
