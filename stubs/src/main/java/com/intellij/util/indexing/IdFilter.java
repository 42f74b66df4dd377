// Stand-in for the IDE's IdFilter: narrows an index query to some file ids (the host's queries take none).
package com.intellij.util.indexing;

public abstract class IdFilter {
  public abstract boolean containsFileId(int id);
}
