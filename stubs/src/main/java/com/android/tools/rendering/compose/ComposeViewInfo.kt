// Stand-in for the renderer's Compose view info: a rendered composable with its source location.
package com.android.tools.rendering.compose

import com.android.ide.common.rendering.api.ViewInfo

/** A rendered composable ([name]) declared at [fileName]:[lineNumber], with its bounds. */
class ComposeViewInfo(
  val name: String,
  val fileName: String,
  val lineNumber: Int,
  left: Int,
  top: Int,
  right: Int,
  bottom: Int,
  children: List<ComposeViewInfo> = emptyList(),
) : ViewInfo(name, left, top, right, bottom, children) {
  override fun toString(): String = "$name ($fileName:$lineNumber)"
}
