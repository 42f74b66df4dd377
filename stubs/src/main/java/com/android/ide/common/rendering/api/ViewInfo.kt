// Stand-in for the layout library's view info: one rendered view, its bounds and children.
package com.android.ide.common.rendering.api

/** A rendered view: its class name, bounds in pixels and children. */
open class ViewInfo(
  val className: String,
  val left: Int,
  val top: Int,
  val right: Int,
  val bottom: Int,
  val children: List<ViewInfo> = emptyList(),
)
