package com.android.studio.ml.bot.ui.compose

/** A virtual file system whose files' links in chat show an icon before the file name. */
interface LinkPrefixIconVirtualFileSystem {
  /** The icon to show before links to [path] of this file system, or null for none. */
  fun resolvePrefixIcon(path: String): KeyedIcon?
}
