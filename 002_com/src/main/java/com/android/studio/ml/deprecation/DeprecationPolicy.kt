package com.android.studio.ml.deprecation

/**
 * Whether the AI service still supports the running IDE version: [status], with the user-facing
 * [message] to show when it is not fully supported.
 */
data class DeprecationPolicy(
  private val status: DeprecationStatus = DeprecationStatus.SUPPORTED,
  val message: String? = null,
) {
  fun getStatus(): DeprecationStatus = status

  enum class DeprecationStatus {
    /** The service works with this IDE version. */
    SUPPORTED,
    /** The service still works, but support for this IDE version is ending. */
    DEPRECATED,
    /** The service no longer accepts requests from this IDE version. */
    UNSUPPORTED,
  }
}
