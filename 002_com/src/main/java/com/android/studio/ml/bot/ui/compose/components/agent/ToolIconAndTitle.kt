package com.android.studio.ml.bot.ui.compose.components.agent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.icon.IconKey

/**
 * A tool call's icon and title on one line. With [nonBreakingTextWithBoldPart] the title stays on one line (cut at
 * the end) and is bold; with [canCopyText] it can be selected and copied.
 */
@Composable
fun ToolIconAndTitle(
  icon: IconKey,
  title: String,
  nonBreakingTextWithBoldPart: Boolean = false,
  modifier: Modifier = Modifier,
  canCopyText: Boolean = false,
) {
  Row(modifier, horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
    Icon(icon, contentDescription = null)
    val text = @Composable {
      Text(
        title,
        fontWeight = if (nonBreakingTextWithBoldPart) FontWeight.Bold else null,
        maxLines = if (nonBreakingTextWithBoldPart) 1 else Int.MAX_VALUE,
        overflow = TextOverflow.Ellipsis,
      )
    }
    if (canCopyText) SelectionContainer { text() } else text()
  }
}
