// Stand-in for Jewel's DefaultInlineMarkdownRenderer: styles code, emphasis and links; links get click handlers.
package org.jetbrains.jewel.markdown.rendering

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import org.jetbrains.jewel.markdown.InlineMarkdown
import org.jetbrains.jewel.markdown.extensions.MarkdownRendererExtension

/** Default inline rendering; subclasses may change how inline HTML is appended. */
open class DefaultInlineMarkdownRenderer(protected val rendererExtensions: List<MarkdownRendererExtension> = emptyList()) :
  InlineMarkdownRenderer {

  override fun renderAsAnnotatedString(
    inlineMarkdown: Iterable<InlineMarkdown>,
    styling: InlinesStyling,
    enabled: Boolean,
    onUrlClicked: ((String) -> Unit)?,
  ): AnnotatedString = buildAnnotatedString { appendInlines(inlineMarkdown, styling, enabled, onUrlClicked, styling.textStyle) }

  private fun AnnotatedString.Builder.appendInlines(
    nodes: Iterable<InlineMarkdown>,
    styling: InlinesStyling,
    enabled: Boolean,
    onUrlClicked: ((String) -> Unit)?,
    currentTextStyle: TextStyle,
  ) {
    for (node in nodes) {
      when (node) {
        is InlineMarkdown.Text -> append(node.content)
        is InlineMarkdown.Code -> withStyle(styling.inlineCode) { append(node.content) }
        is InlineMarkdown.Emphasis ->
          withStyle(styling.emphasis) { appendInlines(node.inlineContent, styling, enabled, onUrlClicked, currentTextStyle) }
        is InlineMarkdown.StrongEmphasis ->
          withStyle(styling.strongEmphasis) { appendInlines(node.inlineContent, styling, enabled, onUrlClicked, currentTextStyle) }
        is InlineMarkdown.Link -> {
          if (enabled) {
            val link =
              LinkAnnotation.Clickable(
                tag = node.destination,
                styles = TextLinkStyles(style = styling.link, hoveredStyle = styling.linkHovered),
              ) { onUrlClicked?.invoke(node.destination) }
            withLink(link) { appendInlines(node.inlineContent, styling, enabled, onUrlClicked, currentTextStyle) }
          } else {
            withStyle(styling.linkDisabled) { appendInlines(node.inlineContent, styling, enabled, onUrlClicked, currentTextStyle) }
          }
        }
        is InlineMarkdown.Image -> append(node.alt)
        is InlineMarkdown.HardLineBreak -> append('\n')
        is InlineMarkdown.SoftLineBreak -> append(' ')
        is InlineMarkdown.HtmlInline -> renderInlineHtml(node, styling, enabled, currentTextStyle)
      }
    }
  }

  /** Appends inline HTML; by default its source is shown in the inline-HTML style when styling asks for it. */
  protected open fun AnnotatedString.Builder.renderInlineHtml(
    node: InlineMarkdown.HtmlInline,
    styling: InlinesStyling,
    enabled: Boolean,
    currentTextStyle: TextStyle,
  ) {
    if (styling.renderInlineHtml) withStyle(styling.inlineHTML) { append(node.content) }
  }
}
