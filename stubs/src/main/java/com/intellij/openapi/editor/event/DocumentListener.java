// Stand-in for the IDE's DocumentListener: hears document changes.
package com.intellij.openapi.editor.event;

import java.util.EventListener;
import org.jetbrains.annotations.NotNull;

public interface DocumentListener extends EventListener {
  default void beforeDocumentChange(@NotNull DocumentEvent event) {}

  default void documentChanged(@NotNull DocumentEvent event) {}

  default void bulkUpdateStarting(@NotNull com.intellij.openapi.editor.Document document) {}

  default void bulkUpdateFinished(@NotNull com.intellij.openapi.editor.Document document) {}
}
