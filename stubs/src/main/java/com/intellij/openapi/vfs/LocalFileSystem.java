// Stand-in for the IDE's LocalFileSystem: the real file system.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.impl.LocalFileSystemImpl;
import java.io.File;
import java.nio.file.Path;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LocalFileSystem extends VirtualFileSystem {
  public static final String PROTOCOL = "file";
  public static final String PROTOCOL_PREFIX = PROTOCOL + "://";

  public static @NotNull LocalFileSystem getInstance() { return LocalFileSystemImpl.INSTANCE; }

  public abstract @Nullable VirtualFile findFileByNioFile(@NotNull Path file);

  /**
   * Does no refresh, unlike the IDE; it only looks the file up.
   */
  public @Nullable VirtualFile refreshAndFindFileByNioFile(@NotNull Path file) { return findFileByNioFile(file); }

  public @Nullable VirtualFile findFileByIoFile(@NotNull File file) { return findFileByNioFile(file.toPath()); }

  public @Nullable VirtualFile refreshAndFindFileByIoFile(@NotNull File file) { return findFileByNioFile(file.toPath()); }

  /**
   * A no-op, as are the two below; the IDE refreshes these files.
   */
  public void refreshFiles(@NotNull Iterable<? extends VirtualFile> files) {}

  public void refreshIoFiles(@NotNull Iterable<? extends File> files) {}

  public void refreshNioFiles(@NotNull Iterable<? extends Path> files) {}
}
