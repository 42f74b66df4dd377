package com.google.studiobot.agentsdk.trajectory

/** Where a tool call stands. */
enum class StepStatus {
  /** Not started yet. */
  PREPARING,
  RUNNING,
  /** Waits for the user, e.g. to approve the call. */
  WAITING_FOR_USER,
  DONE,
  FAILED,
  CANCELLED,
  ;

  /** Whether the call has ended: done, failed or cancelled. */
  val isFinalState: Boolean
    get() = this == DONE || this == FAILED || this == CANCELLED
}
