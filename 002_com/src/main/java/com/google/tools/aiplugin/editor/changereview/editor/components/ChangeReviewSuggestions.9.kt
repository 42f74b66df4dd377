package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.session.FixState
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.CircularProgressIndicator
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.icons.AllIconsKeys
import org.jetbrains.jewel.ui.typography

// Draws the status label and icon for a suggestion's fix state; nothing is drawn for
// DEFAULT and SELECTED.
@Composable
private fun SuggestionIcon(fixState: FixState, isRemoteReview: Boolean = false) {
  // Each drawn state uses one layout: small label, 8 dp gap, then a 16 dp indicator whose test tag
  // names the state.
  when (fixState) {
    FixState.SENT_TO_AGENT -> {
      Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
          text = ChangeReviewBundle.message("change.review.suggestions.fix.sent.description"),
          color = JewelTheme.globalColors.text.info,
          fontWeight = FontWeight.Medium,
          style = JewelTheme.typography.small
        )
        Spacer(Modifier.width(8.dp))
        CircularProgressIndicator(Modifier.size(16.dp).testTag("SuggestionIcon_SentToAgent"))
      }
    }
    FixState.COMPLETED -> {
      // Remote reviews use the comment wording instead of the fix wording; the colour and
      // checkmark are the same in both cases.
      val completedText = if (isRemoteReview) {
        ChangeReviewBundle.message("change.review.suggestions.comment.staged.description")
      } else {
        ChangeReviewBundle.message("change.review.suggestions.fix.completed.description")
      }
      Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
          text = completedText,
          color = ChangeReviewColors.Status.reviewedForeground,
          fontWeight = FontWeight.Medium,
          style = JewelTheme.typography.small
        )
        Spacer(Modifier.width(8.dp))
        Icon(AllIconsKeys.General.GreenCheckmark,
             null,
             modifier = Modifier.size(16.dp).testTag("SuggestionIcon_Completed"))
      }
    }
    FixState.FAILED -> {
      // Same split as COMPLETED: only the text depends on isRemoteReview, the error icon does not.
      val failedText = if (isRemoteReview) {
        ChangeReviewBundle.message("change.review.suggestions.comment.failed.description")
      } else {
        ChangeReviewBundle.message("change.review.suggestions.fix.failed.description")
      }
      Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
          text = failedText,
          color = JewelTheme.globalColors.text.error,
          fontWeight = FontWeight.Medium,
          style = JewelTheme.typography.small
        )
        Spacer(Modifier.width(8.dp))
        Icon(AllIconsKeys.General.Error, null, modifier = Modifier.size(16.dp).testTag("SuggestionIcon_Failed"))
      }
    }
    FixState.CANCELLED -> {
      Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
          text = ChangeReviewBundle.message("change.review.suggestions.fix.cancelled.description"),
          color = JewelTheme.globalColors.text.warning,
          fontWeight = FontWeight.Medium,
          style = JewelTheme.typography.small
        )
        Spacer(Modifier.width(8.dp))
        Icon(AllIconsKeys.General.Warning, null, modifier = Modifier.size(16.dp).testTag("SuggestionIcon_Cancelled"))
      }
    }
    // Returning here also skips the trailing spacer below, so a suggestion with no status adds no
    // width to its row.
    FixState.DEFAULT, FixState.SELECTED -> return
  }
  // Gap after the status, separating it from whatever the caller places next; reached only for the
  // four states that draw something.
  Spacer(Modifier.width(8.dp))
}
