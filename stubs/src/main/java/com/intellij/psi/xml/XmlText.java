// Stand-in for the IDE's XmlText: a run of character data inside a tag.
package com.intellij.psi.xml;

import org.jetbrains.annotations.NotNull;

public interface XmlText extends XmlElement {
  /** The text with entities decoded and CDATA unwrapped. */
  @NotNull String getValue();
}
