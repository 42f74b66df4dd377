// Stand-in for the IDE's ModificationTracker: a counter that grows with each change of something.
package com.intellij.openapi.util;

public interface ModificationTracker {
  long getModificationCount();

  ModificationTracker NEVER_CHANGED = () -> 0;
}
