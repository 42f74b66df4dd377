// Stand-in for the IDE's ScrollType: how an editor scrolls to a position.
package com.intellij.openapi.editor;

public enum ScrollType { RELATIVE, CENTER, MAKE_VISIBLE, CENTER_UP, CENTER_DOWN }
