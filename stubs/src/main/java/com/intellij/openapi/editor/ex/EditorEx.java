// Stand-in for the IDE's EditorEx: an editor whose viewer flag can be set.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;

public interface EditorEx extends Editor {
  void setViewer(boolean isViewer);
}
