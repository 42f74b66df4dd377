// Stand-in for the IDE's DeprecatedVirtualFileSystem: a file system whose files can't be changed through it.
package com.intellij.openapi.vfs;

import java.io.IOException;
import org.jetbrains.annotations.NotNull;

public abstract class DeprecatedVirtualFileSystem extends VirtualFileSystem {
  @Override protected void deleteFile(Object requestor, @NotNull VirtualFile file) throws IOException { throw unsupported(); }

  @Override protected void moveFile(Object requestor, @NotNull VirtualFile file, @NotNull VirtualFile newParent) throws IOException { throw unsupported(); }

  @Override protected void renameFile(Object requestor, @NotNull VirtualFile file, @NotNull String newName) throws IOException { throw unsupported(); }

  @Override protected @NotNull VirtualFile createChildFile(Object requestor, @NotNull VirtualFile parent, @NotNull String name) throws IOException { throw unsupported(); }

  @Override protected @NotNull VirtualFile createChildDirectory(Object requestor, @NotNull VirtualFile parent, @NotNull String name) throws IOException { throw unsupported(); }

  @Override protected @NotNull VirtualFile copyFile(Object requestor, @NotNull VirtualFile file, @NotNull VirtualFile newParent, @NotNull String copyName) throws IOException { throw unsupported(); }

  private IOException unsupported() { return new IOException(getProtocol() + " file system is read-only"); }
}
