// Stand-in for the IDE's VfsAwareIndexStorage: where a file-based index keeps its keys and values.
package com.intellij.util.indexing

import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.Processor
import com.intellij.util.indexing.impl.ValueContainerProcessor
import java.io.IOException

interface VfsAwareIndexStorage<K, V> {
  fun addValue(key: K, inputId: Int, value: V)

  fun removeAllValues(key: K, inputId: Int)

  fun updateValue(key: K, inputId: Int, newValue: V)

  fun clear()

  fun <E : Exception> read(key: K, processor: ValueContainerProcessor<V, E>): Boolean

  fun processKeys(processor: Processor<in K>, scope: GlobalSearchScope, idFilter: IdFilter?): Boolean

  fun clearCaches()

  @Throws(IOException::class)
  fun flush()

  fun isDirty(): Boolean

  @Throws(IOException::class)
  fun close()

  fun isClosed(): Boolean

  fun isReadLockHeldByCurrentThread(): Boolean

  fun keysCountApproximately(): Int
}
