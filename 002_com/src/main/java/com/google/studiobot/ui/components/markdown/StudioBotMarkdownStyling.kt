package com.google.studiobot.ui.components.markdown

import androidx.compose.runtime.Composable
import org.jetbrains.jewel.markdown.rendering.MarkdownStyling

/** The Markdown styling of the assistant's messages and of the views that show agent Markdown. */
object StudioBotMarkdownStyling {
  /**
   * The theme's Markdown styling. Link clicks go through the renderer's `onUrlClick`; [onUrlClick]
   * is taken so callers name their handler next to the styling they draw with.
   */
  @Composable
  fun create(onUrlClick: (String) -> Unit = {}): MarkdownStyling = MarkdownStyling.create()
}
