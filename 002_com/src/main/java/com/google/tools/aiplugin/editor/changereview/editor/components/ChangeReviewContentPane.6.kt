package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.DisableSelection
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.theme.outlinedButtonStyle

@Composable
internal fun BoxScope.FloatingAddCommentButton(
  onClick: () -> Unit,
  testTag: String,
  modifier: Modifier = Modifier,
  placeAtStart: Boolean = false,
) {
  val addCommentDesc = ChangeReviewBundle.message("change.review.comments.add.comment.tooltip")
  // Chip corners match the theme's outlined button radius.
  val chipShape = RoundedCornerShape(JewelTheme.outlinedButtonStyle.metrics.cornerSize)
  // Start and End follow layout direction, so the corners mirror in right-to-left layouts.
  val alignment = if (placeAtStart) Alignment.BottomStart else Alignment.BottomEnd

  // Keeps the button's text out of any surrounding text selection, so selecting content doesn't
  // also pick up the button.
  DisableSelection {
    FloatingAddCommentButtonLambda0(
      modifier = modifier,
      alignment = alignment,
      placeAtStart = placeAtStart,
      tooltipText = addCommentDesc,
      testTag = testTag,
      chipShape = chipShape,
      onClick = onClick,
    )
  }
}
