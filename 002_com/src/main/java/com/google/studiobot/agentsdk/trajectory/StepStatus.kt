package com.google.studiobot.agentsdk.trajectory

/** Where a tool call stands. */
enum class StepStatus {
  PENDING,
  RUNNING,
  DONE,
  FAILED,
  CANCELLED,
  ;

  /** Whether the call has ended: done, failed or cancelled. */
  val isFinalState: Boolean
    get() = this == DONE || this == FAILED || this == CANCELLED
}
