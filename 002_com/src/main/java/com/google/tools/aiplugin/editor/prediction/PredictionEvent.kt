package com.google.tools.aiplugin.editor.prediction

/** What the [NextEditPredictor] reports; [id] is the last edit the prediction run saw. */
sealed class PredictionEvent {
  abstract val id: Int

  /** An event that ends a prediction run with a prediction. */
  sealed interface PredictionResultEvent {
    val prediction: Prediction?
    val metadata: PredictionSessionMetadata
  }

  data class Initiated(override val id: Int) : PredictionEvent()

  data class Forced(override val id: Int) : PredictionEvent()

  data class LlmRequest(override val id: Int, val prompt: String) : PredictionEvent()

  data class LlmResponse(override val id: Int, val response: String) : PredictionEvent()

  data class Success(
    override val id: Int,
    override val prediction: Prediction,
    override val metadata: PredictionSessionMetadata,
  ) : PredictionEvent(), PredictionResultEvent

  /** A prediction that edits arriving during the model call made stale. */
  data class Outdated(
    override val id: Int,
    override val prediction: Prediction,
    override val metadata: PredictionSessionMetadata,
  ) : PredictionEvent(), PredictionResultEvent

  data class Fail(
    override val id: Int,
    val type: FailType,
    val message: String,
    val metadata: PredictionSessionMetadata? = null,
  ) : PredictionEvent()

  /** Every command before the flush has been handled. */
  data class Flushed(override val id: Int) : PredictionEvent()
}
