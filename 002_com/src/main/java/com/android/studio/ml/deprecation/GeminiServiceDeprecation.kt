package com.android.studio.ml.deprecation

import com.intellij.openapi.diagnostic.Logger

/**
 * Checks whether the running IDE version is within the AI service's support window (its SLO),
 * by the policy of [GeminiApiStatusProvider].
 */
class GeminiServiceDeprecation(
  private val statusProvider: GeminiApiStatusProvider = GeminiApiStatusProvider.getInstance()
) {
  /**
   * True unless the service no longer supports this IDE version. With [notify], a version outside
   * the window (or about to leave it) is reported to the user. [blocking] callers are about to send
   * a request and wait for this answer; the policy is read from memory either way.
   */
  @Suppress("UNUSED_PARAMETER")
  fun checkWithinSlo(notify: Boolean, blocking: Boolean = false): Boolean {
    val policy = statusProvider.getCurrentDeprecationPolicy()
    val status = policy.getStatus()
    if (notify && status != DeprecationPolicy.DeprecationStatus.SUPPORTED) {
      LOG.warn(policy.message ?: "The AI service support for this IDE version: $status")
    }
    return status != DeprecationPolicy.DeprecationStatus.UNSUPPORTED
  }

  companion object {
    private val LOG = Logger.getInstance(GeminiServiceDeprecation::class.java)

    val instance: GeminiServiceDeprecation by lazy { GeminiServiceDeprecation() }
  }
}
