// Stand-in for the preview's mode holder, found in the preview's data context.
package com.android.tools.idea.preview.modes

import com.intellij.openapi.actionSystem.DataKey
import kotlinx.coroutines.flow.StateFlow

/** Holds the current [PreviewMode] of a preview surface. */
interface PreviewModeManager {
  val mode: StateFlow<PreviewMode>

  companion object {
    @JvmField val KEY: DataKey<PreviewModeManager> = DataKey.create("PreviewModeManager")
  }
}
