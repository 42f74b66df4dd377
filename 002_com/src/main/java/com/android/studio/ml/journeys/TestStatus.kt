package com.android.studio.ml.journeys

/** The status an action of the journey shows after a run. */
enum class TestStatus {
  NONE,
  SCHEDULED,
  LOADING,
  PASSED,
  FAILED,
  CANCELLED,
}
