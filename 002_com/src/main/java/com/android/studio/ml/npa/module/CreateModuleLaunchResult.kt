/*
 * Outcome of launching a Create Module conversation: submitted with a conversation id, not
 * submitted with a failure reason, or project disposed.
 */
package com.android.studio.ml.npa.module

import com.google.studiobot.ui.api.FailureReason

internal sealed interface CreateModuleLaunchResult {
  data class Submitted(val conversationId: String) : CreateModuleLaunchResult

  data class NotSubmitted(val reason: FailureReason) : CreateModuleLaunchResult

  data object ProjectDisposed : CreateModuleLaunchResult
}
