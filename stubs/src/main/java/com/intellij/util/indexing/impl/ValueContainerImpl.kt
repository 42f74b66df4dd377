// Stand-in for the IDE's ValueContainerImpl: a value container filled by hand.
package com.intellij.util.indexing.impl

import com.intellij.util.indexing.ValueContainer

/**
 * Here a second value for one file id replaces the first, unlike the IDE's container, which keeps
 * both.
 */
class ValueContainerImpl<V> private constructor() : ValueContainer<V>() {
  private val values = LinkedHashMap<Int, V>()

  fun addValue(inputId: Int, value: V) {
    values[inputId] = value
  }

  override val size: Int
    get() = values.size

  override fun forEach(action: (inputId: Int, value: V) -> Boolean): Boolean = values.all { (id, value) -> action(id, value) }

  companion object {
    @JvmStatic
    fun <V> createNewValueContainer(): ValueContainerImpl<V> = ValueContainerImpl()
  }
}
