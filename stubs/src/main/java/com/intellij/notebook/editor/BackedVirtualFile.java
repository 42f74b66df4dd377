// Stand-in for the IDE's backed virtual file: a file (e.g. a notebook cell) shown for another, original file.
package com.intellij.notebook.editor;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

/** A virtual file that stands for another file; {@link #getOriginFile()} is that file. */
public interface BackedVirtualFile {
  @NotNull VirtualFile getOriginFile();
}
