package com.android.studio.ml.journeys

/** The status of one step of a journey run by the agent. */
enum class JourneyStepStatus {
  LOADING,
  RUNNING,
  PASSED,
  FAILED,
}
