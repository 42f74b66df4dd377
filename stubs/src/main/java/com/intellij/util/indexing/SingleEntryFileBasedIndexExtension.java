// Stand-in for the IDE's SingleEntryFileBasedIndexExtension: an index of one value per file, keyed by the file's id.
package com.intellij.util.indexing;

import org.jetbrains.annotations.NotNull;

public abstract class SingleEntryFileBasedIndexExtension<V> extends FileBasedIndexExtension<Integer, V> {
  @Override
  public abstract @NotNull SingleEntryIndexer<V> getIndexer();
}
