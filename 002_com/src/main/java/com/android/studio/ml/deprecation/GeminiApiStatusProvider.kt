package com.android.studio.ml.deprecation

/**
 * Holds the service's current [DeprecationPolicy] for the running IDE version. Until a policy is
 * received the IDE version counts as supported.
 */
class GeminiApiStatusProvider {
  @Volatile private var currentPolicy = DeprecationPolicy()

  fun getCurrentDeprecationPolicy(): DeprecationPolicy = currentPolicy

  /** Records the policy the service sent for this IDE version. */
  fun updateDeprecationPolicy(policy: DeprecationPolicy) {
    currentPolicy = policy
  }

  companion object {
    private val instance = GeminiApiStatusProvider()

    fun getInstance(): GeminiApiStatusProvider = instance
  }
}
