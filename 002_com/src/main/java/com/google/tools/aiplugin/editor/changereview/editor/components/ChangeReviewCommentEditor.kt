package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import kotlinx.coroutines.flow.drop
import org.jetbrains.jewel.ui.component.DefaultButton
import org.jetbrains.jewel.ui.component.OutlinedButton
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.component.TextArea

/**
 * The editor of a review comment, starting from [initialText]. Each edit goes to
 * [onInitialTextChange] (so the draft is kept); Save hands the text to [onPrimarySubmit], Add comment
 * to [onStartThread] (a thread the agent answers), Cancel calls [onCancel]. When the editor goes
 * away blank without any of these, [onCancelInitialThread] is called.
 */
@Composable
internal fun ChangeReviewCommentEditor(
  onPrimarySubmit: (String) -> Unit,
  onStartThread: (String) -> Unit,
  onCancel: () -> Unit,
  initialText: String = "",
  onInitialTextChange: (String) -> Unit = {},
  onCancelInitialThread: () -> Unit = {},
  modifier: Modifier = Modifier,
) {
  val state = rememberTextFieldState(initialText)
  val onChange by rememberUpdatedState(onInitialTextChange)
  val onLeaveBlank by rememberUpdatedState(onCancelInitialThread)
  // Set once a button closed the editor, so leaving the composition then is no cancellation.
  val closed = remember { booleanArrayOf(false) }
  LaunchedEffect(state) {
    // The first value is the initial text, which needs no saving.
    snapshotFlow { state.text.toString() }.drop(1).collect { onChange(it) }
  }
  DisposableEffect(Unit) {
    onDispose { if (!closed[0] && state.text.isBlank()) onLeaveBlank() }
  }
  fun close(action: () -> Unit) {
    closed[0] = true
    action()
  }
  Column(modifier.fillMaxWidth().testTag("ChangeReviewCommentEditor"), verticalArrangement = Arrangement.spacedBy(6.dp)) {
    TextArea(
      state,
      Modifier.fillMaxWidth().heightIn(min = 60.dp),
      placeholder = { Text(ChangeReviewBundle.message("change.review.suggestions.edit.comment.placeholder")) },
    )
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
      val text = state.text.toString()
      DefaultButton({ close { onStartThread(text) } }, Modifier.testTag("StartCommentThread"), enabled = text.isNotBlank()) {
        Text(ChangeReviewBundle.message("change.review.comments.add.comment.tooltip"))
      }
      OutlinedButton({ close { onPrimarySubmit(text) } }, Modifier.testTag("SaveCommentDraft"), enabled = text.isNotBlank()) {
        Text(ChangeReviewBundle.message("change.review.suggestions.save"))
      }
      OutlinedButton({ close(onCancel) }) { Text(ChangeReviewBundle.message("change.review.suggestions.cancel")) }
    }
  }
}
