// Stand-in for the IDE's ActionUiKind: where an action is shown.
package com.intellij.openapi.actionSystem;

public interface ActionUiKind {
  ActionUiKind NONE = new ActionUiKind() { @Override public String toString() { return "NONE"; } };
  ActionUiKind TOOLBAR = new ActionUiKind() { @Override public String toString() { return "TOOLBAR"; } };
  ActionUiKind MAIN_MENU = new ActionUiKind() { @Override public String toString() { return "MAIN_MENU"; } };
  ActionUiKind POPUP = new ActionUiKind() { @Override public String toString() { return "POPUP"; } };
}
