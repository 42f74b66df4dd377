package com.android.studio.ml.designer.compose.preview.agents.tools

import com.android.ide.common.rendering.api.ViewInfo

/** Text forms of a render's view tree. */
object ViewInfoUtils {
  /** The views of [rootViews], one a line, indented by depth: class name and bounds in pixels; null when there are none. */
  fun extractSemantics(rootViews: List<ViewInfo>): String? {
    if (rootViews.isEmpty()) return null
    return buildString {
      fun visit(view: ViewInfo, depth: Int) {
        append("  ".repeat(depth)).append(view.className.substringAfterLast('.'))
          .append(" [${view.left},${view.top},${view.right},${view.bottom}]").append('\n')
        view.children.forEach { visit(it, depth + 1) }
      }
      rootViews.forEach { visit(it, 0) }
    }
  }
}
