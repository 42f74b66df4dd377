// Stand-in for the IDE's ValueContainer: the values an index holds for one key, each with the file id it came from.
package com.intellij.util.indexing

abstract class ValueContainer<V> {
  abstract val size: Int

  /** Calls [action] with each (file id, value); stops and returns false when it returns false. */
  abstract fun forEach(action: (inputId: Int, value: V) -> Boolean): Boolean
}
