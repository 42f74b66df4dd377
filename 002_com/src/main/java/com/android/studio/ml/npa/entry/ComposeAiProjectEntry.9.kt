package com.android.studio.ml.npa.entry

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.draganddrop.dragAndDropTarget
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.android.studio.ml.bot.isPasteShortcutPressed
import com.google.studiobot.ui.AgentSelectorUiState
import com.google.studiobot.ui.ModelPickerUiState
import com.google.studiobot.ui.querybox.DragAndDropOverlay
import com.google.studiobot.ui.querybox.TextAreaImageAttachments
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.project.Project
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.component.TextArea
import org.jetbrains.jewel.ui.theme.textAreaStyle

// The text box with its paste and drag-and-drop handling, image attachments, the actions row
// and the drop overlay.
@Composable
private fun InputArea(
    modifier: Modifier = Modifier,
    uiModel: AiProjectEntryModel,
    modelPickerUiState: ModelPickerUiState,
    agentPickerUiState: AgentSelectorUiState,
    coroutineScope: CoroutineScope,
    placeholderText: String,
    project: Project,
    isFileExcluded: (Path) -> Boolean,
    onEvent: (AiRightPanelEvent) -> Unit,
) {
  // One shape is shared by border and background so their corners line up.
  val textFieldRoundedCornerShape = RoundedCornerShape(4.dp)
  Box {
    Column(
      modifier =
        modifier
          .width(450.dp)
          .border(
            width = 1.dp,
            color = JewelTheme.textAreaStyle.colors.border,
            shape = textFieldRoundedCornerShape,
          )
          .background(
            color = JewelTheme.textAreaStyle.colors.background,
            shape = textFieldRoundedCornerShape,
          )
          .padding(4.dp)
          .onPreviewKeyEvent { event ->
            if (event.isPasteShortcutPressed) {
              // The clipboard is read only when the paste shortcut is pressed, not on every key.
              val contents = CopyPasteManager.getInstance().contents
              if (contents != null && canDropOrPaste(contents)) {
                // Returning true consumes the event so the text area skips its own paste. That
                // happens only when the clipboard content was accepted here.
                return@onPreviewKeyEvent handleTransferable(contents, uiModel, project, isFileExcluded, coroutineScope)
              }
              // False lets the shortcut reach the text area, so plain-text paste still works when
              // the clipboard holds nothing this handler accepts.
              return@onPreviewKeyEvent false
            } else {
              return@onPreviewKeyEvent false
            }
          }
          .dragAndDropTarget(
            shouldStartDragAndDrop = { it.shouldStartDragAndDrop() },
            target =
              remember(uiModel, project, isFileExcluded, coroutineScope) {
                // Keyed on every captured value, so the target is rebuilt whenever one changes and
                // never acts on a stale model, project or scope. Without remember, a new target
                // would be made on each recomposition.
                AiProjectEntryDragAndDropTarget(
                  uiModel = uiModel,
                  project = project,
                  isFileExcluded = isFileExcluded,
                  coroutineScope = coroutineScope,
                )
              },
          ),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      TextArea(
        state = uiModel.textFieldState,
        modifier = Modifier
          .size(450.dp, 118.dp)
          .testTag("ChooseAndroidProjectStep.rightPanel.geminiTextArea"),
        placeholder = { Text(placeholderText, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        undecorated = true,
      )
      TextAreaImageAttachments(
        imageAttachments = uiModel.imageAttachments,
        onRemoveAttachment = { id -> onEvent(AiRightPanelEvent.RemoveImageAttachment(id)) },
      )
      ActionsRow(modelPickerUiState, agentPickerUiState, onEvent)
    }
    // Placed after the Column inside the Box so it draws on top. matchParentSize covers the Column
    // without changing the Box's measured size.
    DragAndDropOverlay(uiModel.isShowingDragAndDropUI, modifier = Modifier.matchParentSize())
  }
}
