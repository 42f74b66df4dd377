/*
 * Renders a list of inline Markdown nodes into one annotated string, with an icon placeholder in
 * front of each link whose destination is a key of the icon map. Each placeholder id also keys an
 * InlineTextContent entry. The text and that map are returned together, so a text composable can
 * draw the icons where the placeholders sit. Nodes are rendered one at a time by the Jewel
 * renderer passed in, and kept in their original order.
 */
package com.google.studiobot.ui.components.markdown

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.em
import com.android.studio.ml.bot.ui.compose.KeyedIcon
import com.android.studio.ml.bot.ui.compose.KnownIcon
import com.android.studio.ml.bot.ui.compose.RowKnownIcon
import org.jetbrains.jewel.markdown.InlineMarkdown
import org.jetbrains.jewel.markdown.rendering.InlineMarkdownRenderer
import org.jetbrains.jewel.markdown.rendering.InlinesStyling
import org.jetbrains.jewel.ui.component.Icon

/** Inline Markdown rendered as text, with the icons its placeholders stand for. */
class InlineTextWithIcons(val text: AnnotatedString, val inlineContent: Map<String, InlineTextContent>)

/** Renders inline Markdown with an icon in front of each link whose destination has one. */
object LinkIconInlineRenderer {
  fun renderInlineMarkdownWithLinkIcons(
    inlineRenderer: InlineMarkdownRenderer,
    markdown: List<InlineMarkdown>,
    styling: InlinesStyling,
    enabled: Boolean,
    onUrlClick: (String) -> Unit,
    iconsByDestination: Map<String, KnownIcon>,
  ): InlineTextWithIcons {
    val icons = mutableMapOf<String, InlineTextContent>()
    val text = buildAnnotatedString {
      for (node in markdown) {
        val icon = (node as? InlineMarkdown.Link)?.let { iconsByDestination[it.destination] }
        if (icon != null) {
          // Ids count the icons added so far, so the first linked icon gets "link-icon-0" and the
          // next "link-icon-1". Each id is unique within one call.
          val id = "link-icon-${icons.size}"
          // The width in em scales with the number of icons in a row: a RowKnownIcon of three
          // icons gets 3.6em, and any other icon gets 1.2em. Every placeholder is 1em tall and
          // centred on the line.
          val width = if (icon is RowKnownIcon) icon.icons.size * 1.2 else 1.2
          icons[id] = InlineTextContent(Placeholder(width.em, 1.em, PlaceholderVerticalAlign.Center)) { KnownIconView(icon) }
          // The placeholder comes before the link's text. Its one-character alternate text stands
          // in for the icon wherever inline content is not drawn.
          appendInlineContent(id, "\u2009")
        }
        // Every node, linked or not, is rendered alone as a one-element list and appended after
        // its icon, if it has one.
        append(inlineRenderer.renderAsAnnotatedString(listOf(node), styling, enabled, onUrlClick))
      }
    }
    return InlineTextWithIcons(text, icons)
  }
}

/**
 * Draws a known icon with no content description. A row icon draws each of its icons side by side,
 * recursing into rows nested inside it.
 */
@Composable
private fun KnownIconView(icon: KnownIcon) {
  when (icon) {
    is KeyedIcon -> Icon(icon.key, contentDescription = null)
    is RowKnownIcon -> Row { icon.icons.forEach { KnownIconView(it) } }
  }
}
