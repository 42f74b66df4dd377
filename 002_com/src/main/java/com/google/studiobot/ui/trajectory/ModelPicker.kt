/*
 * An outlined button that shows the selected model's name and toggles a menu of the available
 * models. Picking a model sends a select event carrying its config id. An optional last item opens
 * the model settings through the callback. The only local state is whether the menu is open.
 */
package com.google.studiobot.ui.trajectory

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.google.studiobot.ui.ModelPickerEvent
import com.google.studiobot.ui.ModelPickerUiState
import org.jetbrains.jewel.ui.component.OutlinedButton
import org.jetbrains.jewel.ui.component.PopupMenu
import org.jetbrains.jewel.ui.component.Text

/**
 * A button naming the selected model that opens a menu of the available ones; picking one sends
 * [ModelPickerEvent.SelectModel]. [onConfigureModels], when given, adds a menu item that opens the models' settings.
 */
@Composable
fun ModelPicker(
  state: ModelPickerUiState,
  onConfigureModels: (() -> Unit)?,
  onEvent: (ModelPickerEvent) -> Unit,
  modifier: Modifier = Modifier,
) {
  var open by remember { mutableStateOf(false) }
  Box(modifier) {
    // The button follows the state's pickerButtonEnabled flag. While disabled, the menu cannot be
    // opened from it.
    OutlinedButton(onClick = { open = !open }, enabled = state.pickerButtonEnabled) {
      // With no selected model, or no config, the button reads "No model".
      Text(state.selectedModel?.config?.displayName ?: "No model")
    }
    if (open) {
      PopupMenu(onDismissRequest = { open = false; true }, horizontalAlignment = Alignment.End) {
        for (model in state.availableModels) {
          selectableItem(
            selected = model.config.id == state.selectedModel?.config?.id,
            onClick = { onEvent(ModelPickerEvent.SelectModel(model.config.id)) },
          ) {
            Text(model.config.displayName)
          }
        }
        // The configure item is added only when a callback is given. It is never marked as
        // selected.
        if (onConfigureModels != null) {
          selectableItem(selected = false, onClick = onConfigureModels) { Text("Configure models…") }
        }
      }
    }
  }
}
