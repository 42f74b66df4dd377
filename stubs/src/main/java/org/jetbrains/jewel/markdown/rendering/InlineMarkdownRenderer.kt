// Stand-in for Jewel's InlineMarkdownRenderer: turns inline Markdown into styled, clickable text.
package org.jetbrains.jewel.markdown.rendering

import androidx.compose.ui.text.AnnotatedString
import org.jetbrains.jewel.markdown.InlineMarkdown

/** Renders inline Markdown into an [AnnotatedString]. */
interface InlineMarkdownRenderer {
  fun renderAsAnnotatedString(
    inlineMarkdown: Iterable<InlineMarkdown>,
    styling: InlinesStyling,
    enabled: Boolean,
    onUrlClicked: ((String) -> Unit)? = null,
  ): AnnotatedString
}
