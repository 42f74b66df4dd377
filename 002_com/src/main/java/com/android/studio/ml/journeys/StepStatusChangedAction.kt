/*
 * Maps a journey step's status to a test status and reports it to the editor's model as a start or
 * finish for that step index.
 */
package com.android.studio.ml.journeys

private class StepStatusChangedAction(private val status: JourneyStepStatus, private val editor: JourneysEditor, private val stepIndex: Int) {
  operator fun invoke() {
    // A running step is shown the same way as a loading one.
    val testStatus = when (status) {
      JourneyStepStatus.LOADING -> TestStatus.LOADING
      JourneyStepStatus.RUNNING -> TestStatus.LOADING
      JourneyStepStatus.PASSED -> TestStatus.PASSED
      JourneyStepStatus.FAILED -> TestStatus.FAILED
    }
    when (testStatus) {
      // For example, RUNNING maps to LOADING and so calls onTestStarted for the step.
      TestStatus.LOADING -> editor.model.onTestStarted(stepIndex)
      // Both outcomes are reported with an empty list as the third argument.
      TestStatus.PASSED, TestStatus.FAILED ->
          editor.model.onTestFinished(stepIndex, testStatus, emptyList())

      else -> Unit
    }
  }
}
