// Stand-in for the IDE's DomFileElement: the DOM of one XML file, rooted at its root tag.
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DomFileElement<T extends DomElement> extends DomElement {
  @NotNull XmlFile getFile();

  @Nullable XmlTag getRootTag();

  @NotNull T getRootElement();
}
