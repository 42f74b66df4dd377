// Stand-in for the IDE's XML parser: a lenient parse of XML text into tags with their text ranges.
package com.intellij.psi.impl.source.xml

/** An attribute: name, decoded value, its whole range and the range of the raw value (inside the quotes). */
internal class XmlAttrNode(val name: String, val value: String, val start: Int, val end: Int, val valueStart: Int, val valueEnd: Int)

/** A run of character data: its range in the text and its decoded value. */
internal class XmlTextNode(val start: Int, val end: Int, val value: String)

/**
 * A tag: [start]..[end] is the whole element, [startTagEnd] the end of its start tag; for a tag with
 * content, [contentStart]..[contentEnd] lies between the start and end tags.
 */
internal class XmlTagNode(val name: String, val start: Int) {
  var end = start
  var startTagEnd = start
  var selfClosing = false
  var contentStart = -1
  var contentEnd = -1
  val attributes = mutableListOf<XmlAttrNode>()
  val children = mutableListOf<XmlTagNode>()
  val texts = mutableListOf<XmlTextNode>()
  var parent: XmlTagNode? = null
}

internal object XmlParser {
  /** The top-level tags of [text]; unclosed tags end where the text ends. */
  fun parse(text: CharSequence): List<XmlTagNode> {
    val roots = mutableListOf<XmlTagNode>()
    val stack = ArrayDeque<XmlTagNode>()
    var i = 0
    var textStart = 0
    fun flushText(upTo: Int) {
      val top = stack.lastOrNull()
      if (top != null && upTo > textStart) top.texts += XmlTextNode(textStart, upTo, decode(text.substring(textStart, upTo)))
    }
    while (i < text.length) {
      if (text[i] != '<') { i++; continue }
      when {
        text.startsWith("<!--", i) -> {
          flushText(i)
          i = text.indexOf("-->", i + 4).let { if (it < 0) text.length else it + 3 }
          textStart = i
        }
        text.startsWith("<![CDATA[", i) -> {
          flushText(i)
          val close = text.indexOf("]]>", i + 9).let { if (it < 0) text.length else it }
          stack.lastOrNull()?.let { it.texts += XmlTextNode(i, minOf(close + 3, text.length), text.substring(i + 9, close)) }
          i = minOf(close + 3, text.length)
          textStart = i
        }
        // Declarations and processing instructions end at the first '>', with no regard for quotes
        // or an internal DOCTYPE subset, while the IDE's XML parser builds DOCTYPE markup into
        // elements of their own.
        text.startsWith("<?", i) || text.startsWith("<!", i) -> {
          flushText(i)
          i = text.indexOf('>', i).let { if (it < 0) text.length else it + 1 }
          textStart = i
        }
        text.startsWith("</", i) -> {
          flushText(i)
          val close = text.indexOf('>', i).let { if (it < 0) text.length else it + 1 }
          val name = text.substring(i + 2, close).trimEnd('>').trim()
          // Closes the nearest open tag of that name (and any left open inside it).
          if (stack.any { it.name == name }) {
            while (stack.isNotEmpty()) {
              val tag = stack.removeLast()
              tag.contentEnd = if (tag.name == name) i else i
              tag.end = if (tag.name == name) close else i
              if (tag.name == name) break
            }
          }
          i = close
          textStart = i
        }
        else -> {
          flushText(i)
          i = parseStartTag(text, i, stack, roots)
          textStart = i
        }
      }
    }
    flushText(text.length)
    while (stack.isNotEmpty()) {
      val tag = stack.removeLast()
      tag.contentEnd = text.length
      tag.end = text.length
    }
    return roots
  }

  private fun parseStartTag(text: CharSequence, from: Int, stack: ArrayDeque<XmlTagNode>, roots: MutableList<XmlTagNode>): Int {
    var i = from + 1
    while (i < text.length && !text[i].isWhitespace() && text[i] != '>' && text[i] != '/') i++
    val tag = XmlTagNode(text.substring(from + 1, i), from)
    while (i < text.length) {
      while (i < text.length && text[i].isWhitespace()) i++
      if (i >= text.length) break
      if (text[i] == '>') { i++; break }
      if (text.startsWith("/>", i)) { tag.selfClosing = true; i += 2; break }
      val nameStart = i
      while (i < text.length && !text[i].isWhitespace() && text[i] != '=' && text[i] != '>' && !text.startsWith("/>", i)) i++
      val name = text.substring(nameStart, i)
      while (i < text.length && text[i].isWhitespace()) i++
      if (i < text.length && text[i] == '=') {
        i++
        while (i < text.length && text[i].isWhitespace()) i++
        val quote = text.getOrNull(i)
        if (quote == '"' || quote == '\'') {
          val close = text.indexOf(quote, i + 1).let { if (it < 0) text.length else it }
          tag.attributes += XmlAttrNode(name, decode(text.substring(i + 1, close)), nameStart, minOf(close + 1, text.length), i + 1, close)
          i = minOf(close + 1, text.length)
        } else {
          val valueStart = i
          while (i < text.length && !text[i].isWhitespace() && text[i] != '>') i++
          tag.attributes += XmlAttrNode(name, decode(text.substring(valueStart, i)), nameStart, i, valueStart, i)
        }
      } else if (name.isNotEmpty()) {
        tag.attributes += XmlAttrNode(name, "", nameStart, i, i, i)
      } else {
        i++
      }
    }
    tag.startTagEnd = i
    val parent = stack.lastOrNull()
    tag.parent = parent
    if (parent != null) parent.children += tag else roots += tag
    if (tag.selfClosing) {
      tag.end = i
    } else {
      tag.contentStart = i
      stack.addLast(tag)
    }
    return i
  }

  fun decode(raw: String): String {
    if ('&' !in raw) return raw
    // Only the five predefined entities and numeric character references are replaced, and any
    // other named reference stays as written, while a conforming XML parser expands a declared
    // entity or reports an undeclared one.
    return Regex("&(#x[0-9a-fA-F]+|#[0-9]+|lt|gt|amp|quot|apos);").replace(raw) { m ->
      when (val e = m.groupValues[1]) {
        "lt" -> "<"
        "gt" -> ">"
        "amp" -> "&"
        "quot" -> "\""
        "apos" -> "'"
        else -> if (e.startsWith("#x")) String(Character.toChars(e.substring(2).toInt(16))) else String(Character.toChars(e.substring(1).toInt()))
      }
    }
  }

  fun escapeText(value: String): String = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

  fun escapeAttribute(value: String): String = escapeText(value).replace("\"", "&quot;")
}
