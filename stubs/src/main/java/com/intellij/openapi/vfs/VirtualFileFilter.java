// Stand-in for the IDE's VirtualFileFilter: accepts or rejects a file (a rejected folder is not entered).
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface VirtualFileFilter {
  boolean accept(@NotNull VirtualFile file);

  VirtualFileFilter ALL = file -> true;
  VirtualFileFilter NONE = file -> false;
}
