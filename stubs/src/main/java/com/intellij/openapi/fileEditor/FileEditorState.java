// Stand-in for the IDE's FileEditorState: a saved state of a file editor.
package com.intellij.openapi.fileEditor;

import org.jetbrains.annotations.NotNull;

public interface FileEditorState {
  FileEditorState INSTANCE = (otherState, level) -> true;

  boolean canBeMergedWith(@NotNull FileEditorState otherState, @NotNull FileEditorStateLevel level);
}
