package com.android.studio.ml.journeys

import com.android.tools.idea.testartifacts.instrumented.testsuite.model.JourneyActionArtifacts

/** The result of one action of a journey run: its status and what the run recorded for it. */
data class TestResult(
  val testStatus: TestStatus,
  val artifacts: List<JourneyActionArtifacts>,
)
