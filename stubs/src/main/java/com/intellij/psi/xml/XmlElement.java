// Stand-in for the IDE's XmlElement: an element of an XML file's syntax tree.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlElement extends PsiElement {
  XmlElement[] EMPTY_ARRAY = new XmlElement[0];
}
