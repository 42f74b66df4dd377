package com.android.studio.ml.bot.ui.compose

/** Several icons drawn side by side in one slot, first to last (e.g. a provider badge before a file icon). */
class RowKnownIcon(val icons: Array<KnownIcon>) : KnownIcon {
  override fun equals(other: Any?): Boolean = other is RowKnownIcon && icons.contentEquals(other.icons)

  override fun hashCode(): Int = icons.contentHashCode()
}
