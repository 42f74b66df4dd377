package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.icon.IconKey

/** Look of a [Badge]. */
internal enum class BadgeType {
  /** The card's own colours: card background with the card border. */
  DEFAULT,
}

/**
 * A small rounded label with an optional leading [icon]; clickable when [onClick] is given.
 */
@Composable
internal fun Badge(
  label: String,
  icon: IconKey? = null,
  badgeType: BadgeType = BadgeType.DEFAULT,
  onClick: (() -> Unit)? = null,
  modifier: Modifier = Modifier,
) {
  val shape = RoundedCornerShape(4.dp)
  val colored =
    when (badgeType) {
      BadgeType.DEFAULT ->
        modifier
          .background(ChangeReviewColors.Card.backgroundColor, shape)
          .border(ChangeReviewColors.Card.borderWidth, ChangeReviewColors.Card.borderColor, shape)
    }
  Row(
    modifier = (if (onClick != null) colored.clickable(onClick = onClick) else colored)
      .padding(horizontal = 6.dp, vertical = 2.dp),
    horizontalArrangement = Arrangement.spacedBy(4.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    if (icon != null) Icon(icon, contentDescription = null)
    Text(label, fontSize = 11.sp, maxLines = 1)
  }
}
