// Stand-in for the IDE's XmlElementFactory: XML tags made from text.
package com.intellij.psi

import com.intellij.openapi.project.Project
import com.intellij.psi.impl.source.xml.createDetachedTag
import com.intellij.psi.xml.XmlTag

open class XmlElementFactory protected constructor(private val project: Project) {
  /** A tag parsed from [text], not yet part of a file; add it to a file or put it in another tag's place. */
  open fun createTagFromText(text: CharSequence): XmlTag = createDetachedTag(project, text.toString())

  companion object {
    @JvmStatic fun getInstance(project: Project): XmlElementFactory = XmlElementFactory(project)
  }
}
