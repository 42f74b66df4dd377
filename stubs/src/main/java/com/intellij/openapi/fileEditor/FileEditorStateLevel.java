// Stand-in for the IDE's FileEditorStateLevel: how much of an editor's state to keep.
package com.intellij.openapi.fileEditor;

public enum FileEditorStateLevel { FULL, UNDO, NAVIGATION }
