// Stand-in for the designer's visual-lint service: checks the view tree of a render for layout problems.
package com.android.tools.idea.uibuilder.visual.visuallint

import com.android.ide.common.rendering.api.ViewInfo
import com.android.tools.idea.common.error.IssueSource
import com.android.tools.rendering.RenderResult

object VisualLintService {
  /**
   * The problems of [result]'s views, named after [sourceName]: a view that reaches past the edge
   * of the rendered image, and sibling views that overlap.
   */
  fun analyze(result: RenderResult, sourceName: String): List<VisualLintRenderIssue> {
    val source = IssueSource.fromText(sourceName)
    val root = result.rootViews.firstOrNull() ?: return emptyList()
    val issues = mutableListOf<VisualLintRenderIssue>()
    fun visit(view: ViewInfo, left: Int, top: Int) {
      val x = left + view.left
      val y = top + view.top
      if (x < 0 || y < 0 || left + view.right > root.right || top + view.bottom > root.bottom) {
        issues += VisualLintRenderIssue("${view.className} is partially hidden", "The view reaches past the edge of the screen.", source)
      }
      view.children.forEachIndexed { i, a ->
        view.children.drop(i + 1).forEach { b ->
          if (a.left < b.right && b.left < a.right && a.top < b.bottom && b.top < a.bottom) {
            issues += VisualLintRenderIssue("${a.className} is covered by ${b.className}", "Sibling views overlap, so part of the content is hidden.", source)
          }
        }
        visit(a, x, y)
      }
    }
    visit(root, 0, 0)
    return issues
  }
}
