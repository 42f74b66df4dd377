/*
 * Messages the prediction loop takes one by one; a forced prediction carries a deferred through
 * which the caller awaits its ForcePredictResult.
 */
package com.google.tools.aiplugin.editor.prediction

import kotlinx.coroutines.CompletableDeferred

/** The commands the [NextEditPredictor]'s loop handles, in order. */
sealed class PredictionCommand {
  data class UpdateHistory(val change: DocumentChange) : PredictionCommand()

  data class PredictForced(val deferred: CompletableDeferred<ForcePredictResult>) : PredictionCommand()

  data object PredictAuto : PredictionCommand()

  data class UpdateConfig(val config: Config) : PredictionCommand()

  data class SetPaused(val paused: Boolean, val reason: PauseReason) : PredictionCommand()

  /**
   * Lets a caller wait until earlier commands are handled; PredictionEvent.Flushed reports it.
   */
  data object Flush : PredictionCommand()

  data object InvalidateExclusions : PredictionCommand()
}
