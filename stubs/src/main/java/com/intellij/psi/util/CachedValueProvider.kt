// Stand-in for the IDE's CachedValueProvider: computes a value with the dependencies it rests on.
package com.intellij.psi.util

import com.intellij.openapi.util.ModificationTracker

fun interface CachedValueProvider<T> {
  fun compute(): Result<T>?

  class Result<T>(val value: T, val dependencies: List<Any>) {
    /** The modification counts of the dependencies now (trackers count, others never change). */
    fun stamps(): List<Long> = dependencies.map { (it as? ModificationTracker)?.modificationCount ?: 0L }

    companion object {
      @JvmStatic
      fun <T> create(value: T, vararg dependencies: Any): Result<T> = Result(value, dependencies.toList())
    }
  }
}
