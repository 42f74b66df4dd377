// Stand-in for the IDE's FileTypeRegistry: file types by name and file.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FileTypeRegistry {
  public static @NotNull FileTypeRegistry getInstance() { return FileTypeManager.getInstance(); }

  public abstract @NotNull FileType getFileTypeByFileName(@NotNull String fileName);

  public abstract @NotNull FileType getFileTypeByFile(@NotNull VirtualFile file);

  public abstract @NotNull FileType getFileTypeByExtension(@NotNull String extension);

  public abstract FileType @NotNull [] getRegisteredFileTypes();

  public abstract @Nullable FileType findFileTypeByName(@NotNull String name);

  public boolean isFileOfType(@NotNull VirtualFile file, @NotNull FileType type) { return getFileTypeByFile(file) == type; }
}
