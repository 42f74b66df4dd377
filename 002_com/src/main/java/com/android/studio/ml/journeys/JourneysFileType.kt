/*
 * Declares the XML-based file type of journey test files, with default extension `journey.xml` and
 * no icon of its own.
 */
package com.android.studio.ml.journeys

import com.intellij.ide.highlighter.XmlLikeFileType
import com.intellij.lang.xml.XMLLanguage
import javax.swing.Icon

/** Journey test files, `NAME.journey.xml`: XML with a `<journey>` root. */
class JourneysFileType private constructor() : XmlLikeFileType(XMLLanguage.INSTANCE) {
  override fun getName(): String = "Journey"

  override fun getDescription(): String = "Journey test file"

  override fun getDefaultExtension(): String = "journey.xml"

  override fun getIcon(): Icon? = null

  /**
   * The constructor is private, so INSTANCE is the one instance.
   */
  companion object {
    @JvmField
    val INSTANCE = JourneysFileType()
  }
}
