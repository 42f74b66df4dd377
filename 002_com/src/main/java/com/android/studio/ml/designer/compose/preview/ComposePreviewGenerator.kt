/*
 * Contract for generating previews for a list of target composables within a data context.
 */
package com.android.studio.ml.designer.compose.preview

import com.intellij.openapi.actionSystem.DataContext

interface ComposePreviewGenerator {
  fun generatePreviews(
    dataContext: DataContext,
    targetComposables: List<TargetComposable>
  )
}
