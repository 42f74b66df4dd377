// Stand-in for the IDE's FileEditorPolicy: whether a provider's editor sits beside, before, or instead of the others.
package com.intellij.openapi.fileEditor;

public enum FileEditorPolicy { NONE, HIDE_DEFAULT_EDITOR, HIDE_OTHER_EDITORS, PLACE_BEFORE_DEFAULT_EDITOR, PLACE_AFTER_DEFAULT_EDITOR }
