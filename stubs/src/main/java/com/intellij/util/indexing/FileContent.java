// Stand-in for the IDE's FileContent: a file as an indexer sees it (its type, bytes and text).
package com.intellij.util.indexing;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FileContent {
  @NotNull VirtualFile getFile();

  @NotNull String getFileName();

  @NotNull FileType getFileType();

  byte @NotNull [] getContent();

  @NotNull CharSequence getContentAsText();

  @Nullable Project getProject();
}
