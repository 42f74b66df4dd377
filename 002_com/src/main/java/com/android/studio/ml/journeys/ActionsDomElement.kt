package com.android.studio.ml.journeys

import com.intellij.util.xml.Attribute
import com.intellij.util.xml.DomElement
import com.intellij.util.xml.GenericAttributeValue
import com.intellij.util.xml.SubTagList

/** The `<actions>` tag of a journey: its `<action>` tags in order. */
interface ActionsDomElement : DomElement {
  @get:SubTagList("action")
  val items: List<ActionDomElement>

  /** Appends a new `<action>` tag. */
  @SubTagList("action")
  fun addAction(): ActionDomElement

  /** Inserts a new `<action>` tag at [index]. */
  @SubTagList("action")
  fun addAction(index: Int): ActionDomElement

  @get:Attribute("xml:space")
  val xmlSpace: GenericAttributeValue<String>
}
