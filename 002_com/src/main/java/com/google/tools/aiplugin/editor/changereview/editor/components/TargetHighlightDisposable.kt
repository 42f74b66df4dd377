package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.runtime.DisposableEffectResult
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel

/**
 * [DisposableEffectResult] that clears a target highlight when the composable leaves composition.
 */
internal class TargetHighlightDisposable(
  private val targetKey: Long?,
  private val viewModel: ChangeReviewViewModel
) : DisposableEffectResult {
  override fun dispose() {
    // A null key means no highlight was targeted, so disposal does nothing; otherwise only that
    // key is cleared.
    targetKey?.let { viewModel.navigationController.clearTargetHighlight(it) }
  }
}
