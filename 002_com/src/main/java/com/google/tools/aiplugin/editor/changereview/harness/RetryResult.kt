package com.google.tools.aiplugin.editor.changereview.harness

import kotlin.time.Duration

/**
 * The result of a retry function in a harness.
 */
sealed interface RetryResult {
  /** The output is valid and no retry is needed. */
  data object Success : RetryResult

  /**
   * The harness should retry the operation.
   *
   * @property retryPrompt The error message to give the agent to retry with.
   * @property delay An optional delay to wait before retrying. Use Duration.ZERO for no delay.
   * @property onRetry An optional callback to execute before retrying.
   */
  data class Retry(
    val retryPrompt: String,
    val delay: Duration = Duration.ZERO,
    val onRetry: (() -> Unit)? = null,
    val isRequired: Boolean = true,
  ) : RetryResult
}
