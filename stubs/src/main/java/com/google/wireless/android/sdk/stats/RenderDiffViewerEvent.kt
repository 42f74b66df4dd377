// Stand-in for the IDE's usage-stats proto RenderDiffViewerEvent: a use of the before/after render viewer.
package com.google.wireless.android.sdk.stats

class RenderDiffViewerEvent private constructor(val viewMode: ViewMode?) {
  enum class ViewMode {
    UNKNOWN_VIEW_MODE,
  }

  class Builder internal constructor() {
    private var viewMode: ViewMode? = null

    fun setViewMode(value: ViewMode) = apply { viewMode = value }
    fun build() = RenderDiffViewerEvent(viewMode)
  }

  companion object {
    @JvmStatic fun newBuilder() = Builder()
  }
}
