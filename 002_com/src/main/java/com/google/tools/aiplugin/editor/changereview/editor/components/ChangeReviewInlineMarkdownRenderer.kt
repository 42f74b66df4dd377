/*
 * Renders inline HTML in markdown as its literal text, while all other inline nodes keep the
 * default Jewel rendering.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle

import org.jetbrains.jewel.markdown.InlineMarkdown
import org.jetbrains.jewel.markdown.extensions.MarkdownRendererExtension
import org.jetbrains.jewel.markdown.rendering.DefaultInlineMarkdownRenderer
import org.jetbrains.jewel.markdown.rendering.InlinesStyling

/** A [DefaultInlineMarkdownRenderer] that appends content of HTML nodes directly. */
internal class ChangeReviewInlineMarkdownRenderer(
  rendererExtensions: List<MarkdownRendererExtension> = listOf()
) : DefaultInlineMarkdownRenderer(rendererExtensions) {
  override fun AnnotatedString.Builder.renderInlineHtml(
    node: InlineMarkdown.HtmlInline,
    styling: InlinesStyling,
    enabled: Boolean,
    currentTextStyle: TextStyle,
  ) {
    // The raw HTML source is appended as is; the styling, enabled flag and current text style are
    // not applied to it.
    append(node.content)
  }
}
