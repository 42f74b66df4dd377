package com.android.studio.ml.bot.ui.compose

import javax.swing.Icon
import javax.swing.ImageIcon
import org.jetbrains.jewel.ui.icon.IconKey
import org.jetbrains.jewel.ui.icon.IntelliJIconKey

/** An icon named by its resource [key]. */
data class KeyedIcon(val key: IconKey) : KnownIcon

/**
 * The keyed form of a Swing icon loaded from a resource path of [iconClass], or null when the icon
 * does not name its resource path.
 */
fun Icon.toKeyedIconOrNull(iconClass: Class<*>): KeyedIcon? {
  val path = (this as? ImageIcon)?.description?.takeIf { it.startsWith("/") } ?: return null
  return KeyedIcon(IntelliJIconKey(path, null, iconClass))
}
