// Stand-in for the IDE's usage-stats proto RenderToolEvent: one render of a Compose preview by an agent tool.
package com.google.wireless.android.sdk.stats

/** The fields of one render event; each optional one is null until set. */
class RenderToolEvent private constructor(b: Builder) {
  val isSuccess = b.isSuccess
  val isCompilationRequested = b.isCompilationRequested
  val isLayoutScannerRequested = b.isLayoutScannerRequested
  val showDecorations = b.showDecorations
  val compilationDurationMs = b.compilationDurationMs
  val totalLatencyMs = b.totalLatencyMs
  /**
   * Unset, protobuf getters give UNKNOWN_RENDER_ERROR, false, 0 or an empty string for this and
   * the fields below, where this stub gives null.
   */
  val renderError: RenderError? = b.renderError
  val hasPreviousVersion: Boolean? = b.hasPreviousVersion
  val pixelDeltaPercentage: Float? = b.pixelDeltaPercentage
  val primaryExceptionClass: String? = b.primaryExceptionClass
  val missingClassesCount: Int? = b.missingClassesCount
  val brokenClassesCount: Int? = b.brokenClassesCount

  enum class RenderError {
    UNKNOWN_RENDER_ERROR,
    ERROR_FILE_NOT_FOUND,
    ERROR_BLOCKED_BY_AI_EXCLUDE,
    ERROR_MODULE_NOT_FOUND,
    ERROR_COMPILATION_FAILED,
    ERROR_COMPONENT_NOT_FOUND,
    ERROR_MISSING_COMPOSE_TOOLING,
    ERROR_RENDER_FAILED,
    ERROR_BROKEN_CLASSES,
    ERROR_MISSING_CLASSES,
    ERROR_UNEXPECTED,
  }

  class Builder internal constructor() {
    internal var isSuccess = false
    internal var isCompilationRequested = false
    internal var isLayoutScannerRequested = false
    internal var showDecorations = false
    internal var compilationDurationMs = 0L
    internal var totalLatencyMs = 0L
    internal var renderError: RenderError? = null
    internal var hasPreviousVersion: Boolean? = null
    internal var pixelDeltaPercentage: Float? = null
    internal var primaryExceptionClass: String? = null
    internal var missingClassesCount: Int? = null
    internal var brokenClassesCount: Int? = null

    fun setIsSuccess(value: Boolean) = apply { isSuccess = value }
    fun setIsCompilationRequested(value: Boolean) = apply { isCompilationRequested = value }
    fun setIsLayoutScannerRequested(value: Boolean) = apply { isLayoutScannerRequested = value }
    fun setShowDecorations(value: Boolean) = apply { showDecorations = value }
    fun setCompilationDurationMs(value: Long) = apply { compilationDurationMs = value }
    fun setTotalLatencyMs(value: Long) = apply { totalLatencyMs = value }
    fun setRenderError(value: RenderError) = apply { renderError = value }
    fun setHasPreviousVersion(value: Boolean) = apply { hasPreviousVersion = value }
    fun setPixelDeltaPercentage(value: Float) = apply { pixelDeltaPercentage = value }
    fun setPrimaryExceptionClass(value: String) = apply { primaryExceptionClass = value }
    fun setMissingClassesCount(value: Int) = apply { missingClassesCount = value }
    fun setBrokenClassesCount(value: Int) = apply { brokenClassesCount = value }
    fun build() = RenderToolEvent(this)
  }

  companion object {
    @JvmStatic fun newBuilder() = Builder()
  }
}
