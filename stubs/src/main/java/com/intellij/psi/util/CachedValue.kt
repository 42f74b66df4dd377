// Stand-in for the IDE's CachedValue: a value recomputed when one of its dependencies changed.
package com.intellij.psi.util

interface CachedValue<T> {
  fun getValue(): T
}
