// Stand-in for Jewel's ActionButton: a borderless toolbar button.
package org.jetbrains.jewel.ui.component

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A toolbar button showing [content]; a click calls [onClick] while [enabled]. */
@Composable
fun ActionButton(
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  content: @Composable BoxScope.() -> Unit,
) {
  IconButton(onClick = onClick, modifier = modifier, enabled = enabled) { content() }
}
