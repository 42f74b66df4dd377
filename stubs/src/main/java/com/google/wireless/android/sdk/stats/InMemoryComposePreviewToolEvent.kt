// Stand-in for the IDE's usage-stats proto InMemoryComposePreviewToolEvent: one run of the in-memory preview tool.
package com.google.wireless.android.sdk.stats

class InMemoryComposePreviewToolEvent private constructor(b: Builder) {
  val isSuccess = b.isSuccess
  val compilationDurationMs = b.compilationDurationMs
  val totalLatencyMs = b.totalLatencyMs
  /**
   * Unset, this is null in this stub; the protobuf getter gives UNKNOWN_RENDER_ERROR, the enum's
   * first value.
   */
  val renderError: RenderToolEvent.RenderError? = b.renderError
  val previewEvents: List<RenderToolEvent> = b.previewEvents.toList()

  class Builder internal constructor() {
    internal var isSuccess = false
    internal var compilationDurationMs = 0L
    internal var totalLatencyMs = 0L
    internal var renderError: RenderToolEvent.RenderError? = null
    internal val previewEvents = mutableListOf<RenderToolEvent>()

    fun setIsSuccess(value: Boolean) = apply { isSuccess = value }
    fun setCompilationDurationMs(value: Long) = apply { compilationDurationMs = value }
    fun setTotalLatencyMs(value: Long) = apply { totalLatencyMs = value }
    fun setRenderError(value: RenderToolEvent.RenderError) = apply { renderError = value }
    fun addAllPreviewEvents(values: Iterable<RenderToolEvent>) = apply { previewEvents += values }
    fun build() = InMemoryComposePreviewToolEvent(this)
  }

  companion object {
    @JvmStatic fun newBuilder() = Builder()
  }
}
