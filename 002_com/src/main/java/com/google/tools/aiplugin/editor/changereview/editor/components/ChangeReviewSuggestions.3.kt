package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.SuggestionModel
import kotlinx.coroutines.delay
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.IconButton
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.component.Tooltip
import org.jetbrains.jewel.ui.icons.AllIconsKeys

@Composable
private fun SuggestionCopyButton(suggestion: SuggestionModel, basePath: String) {
  // Keyed on the suggestion id, so showing a different suggestion starts it as not copied.
  var copied by remember(suggestion.id) { mutableStateOf(false) }
  // Bumped on every click so the effect below restarts, cancelling any pending reset and timing
  // the window from the latest click.
  var copyRequestCount by remember(suggestion.id) { mutableIntStateOf(0) }

  // Reset the copied state after a short confirmation window.
  LaunchedEffect(copyRequestCount) {
    // Skips the first composition, where the count is still 0 and nothing was copied.
    if (copyRequestCount > 0) {
      delay(COPY_CONFIRMATION_DURATION)
      copied = false
    }
  }

  val label =
    if (copied) ChangeReviewBundle.message("change.review.suggestions.copy.copied")
    else ChangeReviewBundle.message("change.review.suggestions.copy.markdown")

  Tooltip(tooltip = { Text(label) }) {
    IconButton(
      onClick = {
        copied = true
        copyRequestCount += 1
      }
    ) {
      Icon(AllIconsKeys.Actions.Copy, contentDescription = label)
    }
  }
}
