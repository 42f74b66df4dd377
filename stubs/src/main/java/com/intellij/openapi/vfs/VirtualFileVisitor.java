// Stand-in for the IDE's VirtualFileVisitor: a depth-first walk over a folder, with options (skip root, depth limit, no symlinks).
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;

public abstract class VirtualFileVisitor<T> {
  public static class Option {
    final boolean skipRoot;
    final int depthLimit;
    final boolean noFollowSymlinks;

    private Option(boolean skipRoot, int depthLimit, boolean noFollowSymlinks) {
      this.skipRoot = skipRoot;
      this.depthLimit = depthLimit;
      this.noFollowSymlinks = noFollowSymlinks;
    }
  }

  public static final Option SKIP_ROOT = new Option(true, -1, false);
  public static final Option NO_FOLLOW_SYMLINKS = new Option(false, -1, true);
  public static final Option ONE_LEVEL_DEEP = limit(1);

  public static @NotNull Option limit(int maxDepth) { return new Option(false, maxDepth, false); }

  /** Returned by visitFileEx: go into the folder, or skip its children. */
  public static class Result {
    final boolean skipChildren;

    private Result(boolean skipChildren) { this.skipChildren = skipChildren; }
  }

  public static final Result CONTINUE = new Result(false);
  public static final Result SKIP_CHILDREN = new Result(true);

  boolean skipRoot;
  int depthLimit = -1;
  boolean followSymlinks = true;

  protected VirtualFileVisitor(Option @NotNull ... options) {
    for (Option option : options) {
      if (option.skipRoot) skipRoot = true;
      if (option.depthLimit >= 0) depthLimit = option.depthLimit;
      if (option.noFollowSymlinks) followSymlinks = false;
    }
  }

  public boolean visitFile(@NotNull VirtualFile file) { return true; }

  public @NotNull Result visitFileEx(@NotNull VirtualFile file) { return visitFile(file) ? CONTINUE : SKIP_CHILDREN; }

  public void afterChildrenVisited(@NotNull VirtualFile file) {}
}
