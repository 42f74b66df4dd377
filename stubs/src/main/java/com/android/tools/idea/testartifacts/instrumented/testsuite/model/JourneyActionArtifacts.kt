// Stand-in for the IDE's JourneyActionArtifacts: what a journey test run recorded for one action (screenshot, the agent's reasoning).
package com.android.tools.idea.testartifacts.instrumented.testsuite.model

data class JourneyActionArtifacts(
  /** Path of the screenshot taken after the action, if any. */
  val screenshotImage: String? = null,
  val description: String? = null,
  val reasoning: String? = null,
)
