// Stand-in for the IDE's ValueContainerProcessor: reads the value container an index storage gives for a key.
package com.intellij.util.indexing.impl

import com.intellij.util.indexing.ValueContainer

fun interface ValueContainerProcessor<V, E : Exception> {
  /** False stops the read. */
  fun process(container: ValueContainer<V>): Boolean
}
