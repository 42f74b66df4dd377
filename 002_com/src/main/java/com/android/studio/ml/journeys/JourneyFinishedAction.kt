/*
 * Tells the journeys editor's model that an agent run has finished.
 */
package com.android.studio.ml.journeys

private class JourneyFinishedAction(private val editor: JourneysEditor) {
  operator fun invoke() {
    editor.model.onAgentRunFinished()
  }
}
