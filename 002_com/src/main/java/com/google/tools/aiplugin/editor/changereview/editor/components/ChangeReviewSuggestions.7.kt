package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.foundation.theme.LocalContentColor
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.component.styling.LinkColors
import org.jetbrains.jewel.ui.icon.IntelliJIconKey
import org.jetbrains.jewel.ui.icons.AllIconsKeys
import org.jetbrains.jewel.ui.theme.linkStyle

/** Clickable row with a label and a chevron icon that toggles the edit-fix section. */
@Composable
private fun EditFixToggle(
  elementId: String,
  isExpanded: Boolean,
  enabled: Boolean,
  isRemoteReview: Boolean = false,
  onToggle: () -> Unit,
) {
  // Remote reviews edit a comment rather than a fix, so the label changes.
  val label =
    if (isRemoteReview) ChangeReviewBundle.message("change.review.suggestions.edit.comment")
    else ChangeReviewBundle.message("change.review.suggestions.edit.fix")
  val toggleDescription =
    if (isExpanded) ChangeReviewBundle.message("change.review.suggestions.collapse")
    else ChangeReviewBundle.message("change.review.suggestions.expand")
  val linkColors: LinkColors = JewelTheme.linkStyle.colors
  // The click label names the action a click will take, so it reads "collapse" while expanded and
  // "expand" while collapsed. The hand cursor is shown only when the row is enabled.
  val modifier =
    Modifier.clickable(
        enabled = enabled,
        onClickLabel = toggleDescription,
        role = Role.Button,
        onClick = onToggle,
      )
      .pointerHoverIcon(
        if (enabled) PointerIcon.Hand else PointerIcon.Default,
        overrideDescendants = false,
      )
  // Padding is applied after the clickable modifier, so the padded area also takes clicks. The
  // element id in the test tag keeps the tag unique when several toggles are on screen.
  Row(
    modifier = modifier.padding(horizontal = 12.dp, vertical = 8.dp).testTag("EditFixToggle_$elementId"),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Text(text = label, color = if (enabled) linkColors.content else linkColors.contentDisabled)
    Spacer(modifier = Modifier.width(2.dp))
    val key: IntelliJIconKey =
      if (isExpanded) AllIconsKeys.General.ChevronUp else AllIconsKeys.General.ChevronDown
    val tint = if (enabled) LocalContentColor.current else JewelTheme.globalColors.text.disabled
    // The chevron has no content description because the row's click label already announces the
    // toggle.
    Icon(
      key = key,
      contentDescription = null,
      modifier = Modifier.size(12.dp).testTag("EditFixChevron_$elementId"),
      tint = tint,
    )
  }
}
