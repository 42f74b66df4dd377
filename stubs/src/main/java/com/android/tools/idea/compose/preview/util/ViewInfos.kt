// Stand-in for the Compose designer's hit test: the innermost rendered views under a point.
package com.android.tools.idea.compose.preview.util

import com.android.ide.common.rendering.api.ViewInfo
import com.android.tools.idea.common.surface.SceneView
import com.intellij.openapi.diagnostic.Logger

/**
 * The smallest rendered views containing ([x], [y]) (in image pixels), smallest first; null when the
 * preview has not rendered.
 */
@Suppress("UNUSED_PARAMETER")
fun SceneView.getSmallestViewInfos(x: Int, y: Int, logger: Logger): List<ViewInfo>? {
  val roots = sceneManager.renderResult?.rootViews ?: return null
  val hits = mutableListOf<ViewInfo>()
  fun visit(view: ViewInfo) {
    if (x in view.left until view.right && y in view.top until view.bottom) {
      hits.add(view)
      view.children.forEach(::visit)
    }
  }
  roots.forEach(::visit)
  return hits.sortedBy { (it.right - it.left).toLong() * (it.bottom - it.top) }
}
