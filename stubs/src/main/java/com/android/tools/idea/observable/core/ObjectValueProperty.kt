// Stand-in for the IDE's observable value properties, which wizard models hold their values in.
package com.android.tools.idea.observable.core

/** A value that is set and read. */
open class ObjectValueProperty<T>(private var value: T) {
  fun get(): T = value

  fun set(value: T) {
    this.value = value
  }
}

/** A value that may be absent. */
class OptionalValueProperty<T : Any>(value: T? = null) : ObjectValueProperty<T?>(value) {
  fun setNullableValue(value: T?) = set(value)
}
