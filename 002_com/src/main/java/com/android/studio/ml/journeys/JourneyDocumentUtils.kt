package com.android.studio.ml.journeys

import com.intellij.psi.xml.XmlTag
import com.intellij.util.xml.DomElement

internal fun DomElement.textValue(): String? {
  val tag = xmlTag ?: return null
  val text = tag.value.textElements.joinToString(separator = "") { it.value }
  // Trimmed unless xml:space="preserve" applies, so "  a b " becomes "a b" by default.
  return if (tag.isSpacePreserved()) text else text.trim()
}

/** The nearest `xml:space` attribute on this tag or its ancestors decides whether whitespace is kept. */
private fun XmlTag.isSpacePreserved(): Boolean {
  return generateSequence(this) { it.parentTag }
    .mapNotNull { it.getAttributeValue("xml:space") }
    .firstOrNull() == "preserve"
}
