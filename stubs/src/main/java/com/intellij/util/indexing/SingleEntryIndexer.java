// Stand-in for the IDE's SingleEntryIndexer: an indexer that stores one value per file, keyed by the file's id.
package com.intellij.util.indexing;

import java.util.Collections;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SingleEntryIndexer<V> implements DataIndexer<Integer, V, FileContent> {
  private final boolean acceptNullValues;

  protected SingleEntryIndexer(boolean acceptNullValues) { this.acceptNullValues = acceptNullValues; }

  @Override
  public final @NotNull Map<Integer, V> map(@NotNull FileContent inputData) {
    V value = computeValue(inputData);
    if (value == null && !acceptNullValues) return Collections.emptyMap();
    return Collections.singletonMap(FileBasedIndex.getFileId(inputData.getFile()), value);
  }

  protected abstract @Nullable V computeValue(@NotNull FileContent inputData);
}
