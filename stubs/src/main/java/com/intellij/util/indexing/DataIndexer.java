// Stand-in for the IDE's DataIndexer: maps one input (a file's content) to the keys and values it adds to an index.
package com.intellij.util.indexing;

import java.util.Map;
import org.jetbrains.annotations.NotNull;

public interface DataIndexer<Key, Value, Data> {
  @NotNull Map<Key, Value> map(@NotNull Data inputData);
}
