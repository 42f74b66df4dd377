package com.android.studio.ml.journeys

import com.android.studio.ml.journeys.view.SimpleKeyMap
import org.jetbrains.jewel.ui.icon.IconKey

/**
 * An item of an action's context menu: its icon, text, shortcut (shown at the end of the row) and
 * what it does; [paddingEnabledAfterItem] puts a separator after it.
 */
class JourneyMenuItemData(
  val menuIcon: IconKey,
  val menuText: String,
  val shortcut: SimpleKeyMap.Shortcut?,
  val onClick: () -> Unit,
  val enabled: Boolean,
  val paddingEnabledAfterItem: Boolean = false,
) {
  val iconKey: IconKey
    get() = menuIcon

  val placeholderText: String?
    get() = shortcut?.renderShortcut()

  val addSeparatorAfter: Boolean
    get() = paddingEnabledAfterItem
}
