package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.SuggestionModel
import com.google.tools.aiplugin.editor.changereview.session.FixState
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.Text

/** The set of fix states where a suggestion is considered checked. */
private val SUGGESTION_CHECKED_STATES = setOf(FixState.SELECTED, FixState.SENT_TO_AGENT, FixState.COMPLETED)

/** The set of fix states eligible for selection in the checkbox UI. */
private val SUGGESTION_SELECTABLE_STATES =
    setOf(FixState.DEFAULT, FixState.SELECTED, FixState.FAILED, FixState.CANCELLED)

/** How long to display the copy confirmation. */
private val COPY_CONFIRMATION_DURATION = 1.5.toDuration(DurationUnit.SECONDS)

/**
 * Renders a local suggestion in the overview sidebar.
 *
 * Subscribes to the ViewModel's fix state flows to determine whether to show
 * an error indicator, an agent-sent indicator, or checkbox-based selection.
 *
 * @param element the suggestion to render.
 * @param viewModel the ViewModel providing fix state.
 */
@Composable
fun OverviewSuggestionView(
  element: SuggestionModel,
  viewModel: ChangeReviewViewModel,
  activeEditingBlockId: String?,
  onToggleEditingBlock: (String?) -> Unit,
) {
  val states by viewModel.fixController.suggestionFixStates.collectAsState()
  val editedPrompts by viewModel.fixController.editedFixPrompts.collectAsState()
  val isStagingRemoteComments by viewModel.fixController.isStagingRemoteComments.collectAsState()
  val existingRemoteThreads by viewModel.existingRemoteThreadsFlow.collectAsState()
  // A suggestion with no entry in the state map counts as DEFAULT, so it starts unticked and
  // selectable. Keying on both the map and the id recomputes it when either changes.
  val fixState = remember(states, element.id) { states[element.id] ?: FixState.DEFAULT }
  
  BaseSuggestionCard(
    suggestion = element,
    fixState = fixState,
    viewModel = viewModel,
    activeEditingBlockId = activeEditingBlockId,
    onToggleEditingBlock = onToggleEditingBlock
  ) {
    // Remote suggestions never get a checkbox. A staged thread shows "Replied" even while a push
    // is listed, and with neither nothing is shown.
    if (viewModel.isRemoteSuggestion(element.id)) {
      val isStaged = existingRemoteThreads.any { it.threadUuid == element.id }
      val isPushing = element.id in isStagingRemoteComments
      
      if (isStaged) {
        Text(text = "Replied", style = JewelTheme.defaultTextStyle.copy(color = JewelTheme.globalColors.text.normal, fontWeight = FontWeight.Bold))
      } else if (isPushing) {
        Text(text = "Pushing...", style = JewelTheme.defaultTextStyle.copy(color = JewelTheme.globalColors.text.normal))
      }
    } else {
      // ERROR and SENT_TO_AGENT replace the checkbox, so SENT_TO_AGENT never reaches the checked
      // set here.
      if (fixState == FixState.ERROR) {
        Text(text = "Error", style = JewelTheme.defaultTextStyle.copy(color = JewelTheme.globalColors.text.normal, fontWeight = FontWeight.Bold))
      } else if (fixState == FixState.SENT_TO_AGENT) {
        Text(text = "Agent Sent", style = JewelTheme.defaultTextStyle.copy(color = JewelTheme.globalColors.text.normal, fontWeight = FontWeight.Bold))
      } else {
        // COMPLETED is in the checked set but not the selectable set, so a completed fix shows a
        // ticked, disabled box. DEFAULT, FAILED and CANCELLED show an unticked box that can still
        // be ticked.
        val isChecked = fixState in SUGGESTION_CHECKED_STATES
        val isEditable = fixState in SUGGESTION_SELECTABLE_STATES
        CheckboxField(
          checked = isChecked,
          onCheckedChange = {
            viewModel.setSuggestionCheckedState(element.id, it)
            val fileId = viewModel.state.value.findFileIdForSuggestion(element.id)
            viewModel.editorFileController.setEditingFileId(fileId)
          },
          errorText = null,
          showDeleteButton = false,
          enabled = isEditable,
        )
      }
    }
  }
}
