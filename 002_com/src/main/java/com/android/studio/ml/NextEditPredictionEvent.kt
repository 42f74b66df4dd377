package com.android.studio.ml

/** Usage events of next-edit prediction. */
sealed class NextEditPredictionEvent {
  /** Which model answered: the default one by the user's tier, or another. */
  enum class ModelType { UNKNOWN, DEFAULT_MODEL_FREE_TIER, DEFAULT_MODEL_PAID_TIER, OTHER_MODEL }

  /** Why a prediction gave nothing. */
  enum class FailureReason {
    NO_MODEL,
    NO_HISTORY,
    MODEL_ERROR,
    MODEL_TIMEOUT,
    PARSE_ERROR,
    REPAIR_ERROR,
    APPLY_ERROR,
    EMPTY_RESPONSE,
  }

  /** A prediction request went to the model [modelId]. */
  data class RequestSent(
    val modelId: String,
    val modelType: ModelType,
    val isNepLite: Boolean,
  ) : NextEditPredictionEvent()
}
