// Stand-in for the IDE's DomElement: a typed view of an XML tag (or attribute), backed by the XML PSI.
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.Nullable;

public interface DomElement {
  /** The tag this element stands for; null while it does not exist in the file. */
  @Nullable XmlTag getXmlTag();

  /** The XML name of this element. */
  String getXmlElementName();

  /** Removes this element from the file. */
  void undefine();

  /** Whether the element's tag (or attribute) exists in the file. */
  boolean exists();

  boolean isValid();
}
