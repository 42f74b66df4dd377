// Stand-in for the IDE's DocumentEvent: one change of a document.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Document;
import java.util.EventObject;
import org.jetbrains.annotations.NotNull;

public abstract class DocumentEvent extends EventObject {
  protected DocumentEvent(@NotNull Document document) { super(document); }

  public @NotNull Document getDocument() { return (Document) getSource(); }

  public abstract int getOffset();

  public abstract int getOldLength();

  public abstract int getNewLength();

  public abstract @NotNull CharSequence getOldFragment();

  public abstract @NotNull CharSequence getNewFragment();

  public abstract long getOldTimeStamp();

  /**
   * This is always false in this stub, because DocumentImpl's events do not override it; the IDE
   * reports true when the whole text is replaced.
   */
  public boolean isWholeTextReplaced() { return false; }

  public int getMoveOffset() { return getOffset(); }
}
