package com.android.studio.ml.npa.entry

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import org.jetbrains.jewel.ui.component.Chip

// Draws a chip for the prompt and reports the prompt when the chip is clicked.
@Composable
private fun PromptButton(
  prompt: PromptData,
  onPromptClicked: (PromptData) -> Unit,
) {
  val chipStyle = rememberChipStyle()
  // Keyed on both so the handler stays the same across recompositions but never captures a stale
  // prompt or callback.
  val clickHandler = remember(onPromptClicked, prompt) { { onPromptClicked(prompt) } }

  Chip(
    onClick = clickHandler,
    style = chipStyle,
    content = { PromptButtonContent(prompt) },
  )
}
