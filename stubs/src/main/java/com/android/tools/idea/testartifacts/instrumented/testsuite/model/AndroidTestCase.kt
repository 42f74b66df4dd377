// Stand-in for the IDE's AndroidTestCase: one test case of a run (for a journey: one action, named by its prompt).
package com.android.tools.idea.testartifacts.instrumented.testsuite.model

data class AndroidTestCase(
  val id: String,
  val methodName: String,
  val className: String,
  val packageName: String,
  var result: AndroidTestCaseResult = AndroidTestCaseResult.SCHEDULED,
  var journeyActionArtifacts: List<JourneyActionArtifacts> = emptyList(),
)
