// Stand-in for the IDE's StandardFileSystems: the local file system by name.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;

public final class StandardFileSystems {
  public static final String FILE_PROTOCOL = LocalFileSystem.PROTOCOL;
  public static final String FILE_PROTOCOL_PREFIX = LocalFileSystem.PROTOCOL_PREFIX;

  private StandardFileSystems() {}

  public static @NotNull VirtualFileSystem local() { return LocalFileSystem.getInstance(); }
}
