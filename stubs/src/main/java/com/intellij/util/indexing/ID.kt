// Stand-in for the IDE's index ID: names one file-based index (its key and value types).
package com.intellij.util.indexing

import java.util.concurrent.ConcurrentHashMap

class ID<K, V> private constructor(private val name: String) {
  fun getName(): String = name

  override fun toString(): String = name

  companion object {
    private val ids = ConcurrentHashMap<String, ID<*, *>>()

    /** The one ID of this [name]: asking twice gives the same instance. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <K, V> create(name: String): ID<K, V> = ids.computeIfAbsent(name) { ID<K, V>(it) } as ID<K, V>

    @JvmStatic
    fun findByName(name: String): ID<*, *>? = ids[name]
  }
}
