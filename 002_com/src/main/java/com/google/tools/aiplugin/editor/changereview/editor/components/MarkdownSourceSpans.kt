package com.google.tools.aiplugin.editor.changereview.editor.components

import org.commonmark.node.BulletList
import org.commonmark.node.ListItem
import org.commonmark.node.Node
import org.commonmark.node.OrderedList
import org.commonmark.node.SourceSpan
import org.commonmark.parser.IncludeSourceSpans
import org.commonmark.parser.Parser

private val SOURCE_SPAN_PARSER: Parser = Parser.builder().includeSourceSpans(IncludeSourceSpans.BLOCKS).build()

/** The children of this node, in order. */
private fun Node.childNodes(): List<Node> = generateSequence(firstChild) { it.next }.toList()

/**
 * The node of [doc] that a comment target id points at. [blockId] ends with the index of a
 * top-level block ("overview_block_2"); [targetId] is that id, or it followed by the list-item path
 * the review UI gives items: "_item_u_0" for the first item of a bullet list ("o" for numbered
 * ones), then "_u_1", "_u1_0", "_o_2" … for items of the first, second … nested list inside it.
 * Null when the index or path does not fit the document.
 */
internal fun resolveTargetAstNode(doc: String, blockId: String, targetId: String): Node? {
  val blockIndex = blockId.substringAfterLast('_').toIntOrNull() ?: return null
  val block = SOURCE_SPAN_PARSER.parse(doc).childNodes().getOrNull(blockIndex) ?: return null
  if (targetId == blockId) return block
  val rest = targetId.removePrefix(blockId)
  if (!rest.startsWith("_item_")) return null
  val parts = rest.removePrefix("_item_").split('_')
  if (parts.size % 2 != 0) return null
  var current: Node = block
  for (i in parts.indices step 2) {
    val tag = parts[i]
    val itemIndex = parts[i + 1].toIntOrNull() ?: return null
    val list =
      if (i == 0) {
        // The block itself is the list the first step indexes into.
        current.takeIf { (tag == "u" && it is BulletList) || (tag == "o" && it is OrderedList) }
      } else {
        // Nested lists are counted per kind inside the item: "u" is the first bullet list, "u1" the second.
        val ordinal = tag.drop(1).ifEmpty { "0" }.toIntOrNull() ?: return null
        current.childNodes().filter { if (tag.startsWith("u")) it is BulletList else it is OrderedList }.getOrNull(ordinal)
      } ?: return null
    current = list.childNodes().filterIsInstance<ListItem>().getOrNull(itemIndex) ?: return null
  }
  return current
}

/** The character range of the source text covered by [sourceSpans], or null when there are none. */
internal fun computeSourceSpanRange(sourceSpans: List<SourceSpan>): IntRange? {
  if (sourceSpans.isEmpty()) return null
  val start = sourceSpans.first().inputIndex
  val last = sourceSpans.last()
  return start until last.inputIndex + last.length
}
