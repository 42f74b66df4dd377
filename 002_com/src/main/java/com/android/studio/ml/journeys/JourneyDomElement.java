package com.android.studio.ml.journeys;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.SubTag;

/**
 * The root of a journey file: {@code <journey name="…"><description/><actions><action/>…</actions></journey>}.
 * Written in Java so that callers may use both {@code getName()} and {@code name}.
 */
public interface JourneyDomElement extends DomElement {
  @Attribute("name")
  GenericAttributeValue<String> getName();

  @SubTag("description")
  DescriptionDomElement getDescription();

  @SubTag("actions")
  ActionsDomElement getActions();
}
