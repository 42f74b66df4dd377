/*
 * Holds the Compose-observable state behind the AI project entry: prompt text, drag-and-drop
 * visibility, tip visibility, selected model and agent, and attached images. Each property wraps a
 * mutableStateOf or a snapshot list, so composables reading it recompose when it changes. Tip
 * visibility starts from an IDE-wide stored flag and can only be cleared through tipDismissed,
 * which persists the flag first so the tip stays hidden in later sessions.
 */
package com.android.studio.ml.npa.entry

import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.mutableStateListOf

import com.google.studiobot.datamodel.models.ModelApi
import com.google.studiobot.ui.querybox.attachments.ImageAttachment
import com.intellij.ide.util.PropertiesComponent

class AiProjectEntryModel {
  val textFieldState: TextFieldState = TextFieldState()

  private val isShowingDragAndDropUIState = mutableStateOf(false)
  var isShowingDragAndDropUI: Boolean
    get() = isShowingDragAndDropUIState.value
    set(value) {
      isShowingDragAndDropUIState.value = value
    }

  /**
   * The stored flag records dismissal, so it is inverted here; when the key was never set,
   * getBoolean yields false and the tip is shown.
   */
  private val isShowingTipState = mutableStateOf(!PropertiesComponent.getInstance().getBoolean(
    TIP_KEY))
  var isShowingTip: Boolean
    get() = isShowingTipState.value
    private set(value) {
      isShowingTipState.value = value
    }

  private val selectedModelState = mutableStateOf<ModelApi?>(null)
  var selectedModel: ModelApi?
    get() = selectedModelState.value
    set(value) {
      selectedModelState.value = value
    }

  private val selectedAgentIdState = mutableStateOf<String?>(null)
  var selectedAgentId: String?
    get() = selectedAgentIdState.value
    set(value) {
      selectedAgentIdState.value = value
    }

  /**
   * Writes the persistent flag before hiding, so the tip also stays hidden for models created
   * later.
   */
  public fun tipDismissed() {
    PropertiesComponent.getInstance().setValue(TIP_KEY, true);
    isShowingTip = false
  }

  val imageAttachments: SnapshotStateList<ImageAttachment> = mutableStateListOf<ImageAttachment>()

  companion object {
    private const val TIP_KEY = "TIP_DISMISSED_PERSISTENCE_FOR_AI_PROJECT_ENTRY_MODEL"
  }
}
