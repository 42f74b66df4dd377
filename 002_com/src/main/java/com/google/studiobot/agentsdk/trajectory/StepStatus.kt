package com.google.studiobot.agentsdk.trajectory

/** Where a tool call stands. */
enum class StepStatus {
  PENDING,
  RUNNING,
  DONE,
  FAILED,
  CANCELLED,
}
