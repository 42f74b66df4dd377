package com.android.studio.ml.journeys

import com.intellij.util.xml.Attribute
import com.intellij.util.xml.GenericAttributeValue
import com.intellij.util.xml.GenericDomValue

/** The `<description>` of a journey: free text. */
interface DescriptionDomElement : GenericDomValue<String> {
  @get:Attribute("xml:space")
  val xmlSpace: GenericAttributeValue<String>
}
