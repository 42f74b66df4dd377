// Stand-in for the IDE's FileType: the kind of a file (name, extension, icon, binary or text).
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.vfs.VirtualFile;
import javax.swing.Icon;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FileType {
  FileType[] EMPTY_ARRAY = new FileType[0];

  @NotNull String getName();

  @NotNull String getDescription();

  default @NotNull String getDisplayName() { return getName(); }

  @NotNull String getDefaultExtension();

  @Nullable Icon getIcon();

  boolean isBinary();

  default boolean isReadOnly() { return false; }

  default @Nullable String getCharset(@NotNull VirtualFile file, byte @NotNull [] content) { return null; }
}
