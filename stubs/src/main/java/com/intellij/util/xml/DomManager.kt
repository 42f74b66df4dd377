// Stand-in for the IDE's DomManager: the DOM of XML files whose root matches a registered DomFileDescription.
package com.intellij.util.xml

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.psi.xml.XmlFile
import com.intellij.util.xml.impl.DomFileElementImpl

open class DomManager protected constructor(private val project: Project) {
  /** The DOM of [file] when a registered description of [domClass] accepts it, else null. */
  open fun <T : DomElement> getFileElement(file: XmlFile?, domClass: Class<T>): DomFileElement<T>? {
    if (file == null) return null
    val description = DESCRIPTIONS.extensionList.firstOrNull { domClass.isAssignableFrom(it.rootElementClass) && it.isMyFile(file) }
      ?: return null
    return DomFileElementImpl(file, domClass, description.rootTagName)
  }

  /** The DOM of [file] under any registered description, or null. */
  open fun getFileElement(file: XmlFile?): DomFileElement<*>? {
    if (file == null) return null
    val description = DESCRIPTIONS.extensionList.firstOrNull { it.isMyFile(file) } ?: return null
    @Suppress("UNCHECKED_CAST")
    return DomFileElementImpl(file, description.rootElementClass as Class<DomElement>, description.rootTagName)
  }

  companion object {
    private val DESCRIPTIONS = ExtensionPointName<DomFileDescription<*>>("com.intellij.dom.fileMetaData")

    @JvmStatic fun getDomManager(project: Project): DomManager = DomManager(project)
  }
}
