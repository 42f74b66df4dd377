/*
 * Maps each public AI editing action to its internal CodeEditingAction and hands the result to the
 * shared metrics service singleton.
 */
package com.android.studio.ml.metrics

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Implementation of [AiCodeEditingActionListener] that converts the API-level action to the
 * internal [CodeEditingAction] and updates [SmlCodeEditedMetricsService].
 */
@StabilityInferred(parameters = 1)
internal class SmlAiCodeEditingActionListener : AiCodeEditingActionListener {
  override fun setCodeEditingAction(action: AiCodeEditingActionListener.CodeEditingAction) {
    // This when is used as a value, so it must cover every enum constant; adding one without a
    // branch here stops compilation.
    val convertedAction = when (action) {
      AiCodeEditingActionListener.CodeEditingAction.AI_CODE_COMPLETION ->
        CodeEditingAction.AiCodeCompletion
      AiCodeEditingActionListener.CodeEditingAction.AI_CODE_GENERATION ->
        CodeEditingAction.AiCodeGeneration
      AiCodeEditingActionListener.CodeEditingAction.PASTE_FROM_AI_CHAT ->
        CodeEditingAction.PasteFromChat
    }

    // The result is stored in the service rather than returned.
    SmlCodeEditedMetricsService.getInstance().setCodeEditingAction(convertedAction)
  }
}
