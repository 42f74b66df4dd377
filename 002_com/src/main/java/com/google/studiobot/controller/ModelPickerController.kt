package com.google.studiobot.controller

import com.google.studiobot.agentsdk.models.ModelApiProvider
import com.google.studiobot.agentsdk.models.ModelId
import com.google.studiobot.agentsdk.models.ModelSlot
import com.google.studiobot.controller.settings.StudioBotSettings
import com.google.studiobot.datamodel.models.ModelApi
import com.google.studiobot.ui.ModelPickerEvent
import com.google.studiobot.ui.ModelPickerUiState
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * A model picker: the model it shows ([selectedModel], null until one is set up), its UI state, and what picking a
 * model does.
 */
class ModelPickerController(
  val selectedModel: StateFlow<ModelApi?>,
  val uiState: StateFlow<ModelPickerUiState> =
    MutableStateFlow(ModelPickerUiState(selectedModel.value, listOfNotNull(selectedModel.value))),
  private val onSelect: (ModelId) -> Unit = {},
) {
  /**
   * A picker of the models the [providers] offer, showing the one picked through [selectionHandler], else the one
   * last picked for [modelSlot], else the first.
   */
  @Suppress("UNUSED_PARAMETER")
  constructor(
    project: Project?,
    scope: CoroutineScope,
    selectionHandler: SelectionHandler,
    settings: () -> StudioBotSettings,
    providers: List<ModelApiProvider>,
    setManager: () -> ModelSetManager,
    isPickerEnabled: Boolean,
    modelSlot: ModelSlot,
  ) : this(ProviderModels(scope, selectionHandler, providers, setManager, isPickerEnabled, modelSlot))

  private constructor(models: ProviderModels) : this(models.selected, models.uiState, models::select)

  fun handleEvent(event: ModelPickerEvent) {
    when (event) {
      is ModelPickerEvent.SelectModel -> onSelect(event.modelId)
    }
  }
}

private class ProviderModels(
  scope: CoroutineScope,
  private val selectionHandler: SelectionHandler,
  providers: List<ModelApiProvider>,
  private val setManager: () -> ModelSetManager,
  isPickerEnabled: Boolean,
  private val modelSlot: ModelSlot,
) {
  private val models: StateFlow<List<ModelApi>> =
    ModelApiProvider.createModelsFlow(providers).stateIn(scope, SharingStarted.Eagerly, ModelApiProvider.getModels(providers))

  val selected: StateFlow<ModelApi?> =
    combine(models, selectionHandler.selectedId) { available, id ->
      val wanted = id ?: setManager().lastSelected(modelSlot)
      available.firstOrNull { it.config.id == wanted } ?: available.firstOrNull()
    }.stateIn(scope, SharingStarted.Eagerly, null)

  val uiState: StateFlow<ModelPickerUiState> =
    combine(models, selected) { available, model -> ModelPickerUiState(model, available, isPickerEnabled) }
      .stateIn(scope, SharingStarted.Eagerly, ModelPickerUiState(null, emptyList(), isPickerEnabled))

  fun select(id: ModelId) {
    selectionHandler.select(id)
    setManager().remember(modelSlot, id)
  }
}

/** Where a picker keeps the model picked in it. */
interface SelectionHandler {
  val selectedId: StateFlow<ModelId?>

  fun select(id: ModelId)
}

/** Keeps the pick in the picker alone (a dialog's picker does not change the chat's model). */
class LocalSelectionHandler : SelectionHandler {
  override val selectedId = MutableStateFlow<ModelId?>(null)

  override fun select(id: ModelId) {
    selectedId.value = id
  }
}

/** The model picked last for each slot, which new pickers start from. */
class ModelSetManager private constructor() {
  private val lastSelected = MutableStateFlow<Map<ModelSlot, ModelId>>(emptyMap())

  fun lastSelected(slot: ModelSlot): ModelId? = lastSelected.value[slot]

  fun remember(slot: ModelSlot, id: ModelId) {
    lastSelected.value = lastSelected.value + (slot to id)
  }

  companion object {
    private val instance = ModelSetManager()

    fun getInstance(): ModelSetManager = instance
  }
}
