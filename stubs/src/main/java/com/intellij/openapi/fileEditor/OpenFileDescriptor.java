// Stand-in for the IDE's OpenFileDescriptor: a file with a line and column (or offset) to open it at.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public class OpenFileDescriptor {
  private final Project project;
  private final VirtualFile file;
  private final int line;
  private final int column;
  private final int offset;

  public OpenFileDescriptor(@NotNull Project project, @NotNull VirtualFile file, int line, int column) {
    this.project = project; this.file = file; this.line = line; this.column = column; this.offset = -1;
  }

  public OpenFileDescriptor(@NotNull Project project, @NotNull VirtualFile file, int offset) {
    this.project = project; this.file = file; this.line = -1; this.column = -1; this.offset = offset;
  }

  public OpenFileDescriptor(@NotNull Project project, @NotNull VirtualFile file) { this(project, file, -1); }

  public @NotNull Project getProject() { return project; }

  public @NotNull VirtualFile getFile() { return file; }

  public int getLine() { return line; }

  public int getColumn() { return column; }

  public int getOffset() { return offset; }

  public boolean canNavigate() { return file.isValid(); }

  public void navigate(boolean requestFocus) { FileEditorManager.getInstance(project).openTextEditor(this, requestFocus); }
}
