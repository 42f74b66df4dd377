/*
 * Serves diff context expansion for one change-review group: line counts are read from the
 * ExpandedDiff, and an expand request is mapped from hunk index to raw index to chunk id before
 * going to the view model's navigation controller.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import com.android.studio.ml.bot.ui.compose.timeline.messages.DiffContextExpander
import com.android.studio.ml.bot.ui.compose.timeline.messages.DiffExpandDirection
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ExpandedDiff

/**
 * [DiffContextExpander] for change-review diffs. Line counts come from the [ExpandedDiff]; expansion
 * requests are forwarded to the view model's navigation controller for the matching chunk.
 */
internal class ChangeReviewDiffContextExpander(
  private val expandedDiff: ExpandedDiff,
  private val chunkIds: List<String>,
  private val groupId: String,
  private val viewModel: ChangeReviewViewModel,
) : DiffContextExpander {
  override fun getExpandableLineCount(hunkIndex: Int, direction: DiffExpandDirection): Int =
    expandedDiff.getExpandableLineCount(hunkIndex, direction)

  override fun getHiddenLineCount(hunkIndex: Int, direction: DiffExpandDirection): Int =
    expandedDiff.getHiddenLineCount(hunkIndex, direction)

  override fun expand(hunkIndex: Int, direction: DiffExpandDirection, lines: Int) {
    // No raw index for this hunk and direction means there is nothing to expand, so the call ends
    // here.
    val rawIndex = expandedDiff.rawIndexFor(hunkIndex, direction) ?: return
    // chunkIds is indexed by the raw index; an index outside the list also ends the call.
    val chunkId = chunkIds.getOrNull(rawIndex) ?: return
    viewModel.navigationController.expandDiffContext(groupId, chunkId, direction, lines)
  }
}
