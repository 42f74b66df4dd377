/*
 * Stretches a tool call's pieces across the full row width, 8 dp apart and centred vertically, so
 * that callers only supply the pieces.
 */
package com.android.studio.ml.bot.ui.compose.timeline.messages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A tool call shown as one row of the conversation: [content] side by side. */
@Composable
fun SingleLineToolCall(modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) {
  // fillMaxWidth is chained after the caller's modifier; content keeps its RowScope, so pieces can
  // use weight.
  Row(
    modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    verticalAlignment = Alignment.CenterVertically,
    content = content,
  )
}
