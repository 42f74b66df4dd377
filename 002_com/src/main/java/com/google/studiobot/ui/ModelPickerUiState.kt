package com.google.studiobot.ui

import com.google.studiobot.datamodel.models.ModelApi

/** The model picker: the selected model, the models to pick from, and whether the picker can be opened. */
data class ModelPickerUiState(
  val selectedModel: ModelApi?,
  val availableModels: List<ModelApi>,
  val pickerButtonEnabled: Boolean = true,
)
