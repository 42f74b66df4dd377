package com.google.studiobot.ui.components.markdown

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * A Mermaid fence: the diagram when an engine draws it ([hasMermaidRenderer]), else [fallback], the
 * fence as code. No engine is available here, so the container holds the fallback.
 */
@Composable
fun MermaidFencedCodeBlock(
  content: String,
  codeBackground: Color,
  enabled: Boolean,
  modifier: Modifier = Modifier,
  containerModifier: Modifier = Modifier,
  padding: PaddingValues = PaddingValues(),
  fallback: @Composable () -> Unit,
) {
  Box(modifier.then(containerModifier)) { fallback() }
}
