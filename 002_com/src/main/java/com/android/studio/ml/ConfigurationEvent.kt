package com.android.studio.ml

/** The assistant's settings as they stand; a null field was not read for this event. */
data class ConfigurationEvent(
  val isCodeCompletionEnabled: Boolean?,
  val isTransformEnabled: Boolean?,
  val isOnboardingCompleted: Boolean?,
  val isNextEditPredictionEnabled: Boolean?,
  val isExperimentalFeaturesEnabled: Boolean?,
  val isAgentModeEnabled: Boolean?,
  val isContextSharingEnabled: Boolean?,
)
