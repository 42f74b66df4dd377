/*
 * Tells the editor's model, as a suspending call, that an agent run has started.
 */
package com.android.studio.ml.journeys

private class JourneyStartedAction(private val editor: JourneysEditor) {
  suspend operator fun invoke() {
    editor.model.onAgentRunStarted()
  }
}
