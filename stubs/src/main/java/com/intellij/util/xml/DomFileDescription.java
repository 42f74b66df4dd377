// Stand-in for the IDE's DomFileDescription (descriptor entry `dom.fileMetaData`): which XML files have a DOM of which root type.
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.NotNull;

public class DomFileDescription<T> {
  private final Class<T> rootElementClass;
  private final String rootTagName;

  public DomFileDescription(@NotNull Class<T> rootElementClass, @NotNull String rootTagName) {
    this.rootElementClass = rootElementClass;
    this.rootTagName = rootTagName;
  }

  public @NotNull Class<T> getRootElementClass() { return rootElementClass; }

  public @NotNull String getRootTagName() { return rootTagName; }

  /** Whether [file] is one of this description's files: its root tag has the root tag name. */
  public boolean isMyFile(@NotNull XmlFile file) {
    XmlTag root = file.getRootTag();
    return root != null && rootTagName.equals(root.getName());
  }
}
