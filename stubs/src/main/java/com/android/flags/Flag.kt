// Stand-in for the IDE's feature flag: a named value with a default that can be overridden.
package com.android.flags

/**
 * A feature flag [id] with a [defaultValue]. The JVM system property `studio.flags.<id>` replaces
 * the default (parsed as the default's type); [override] replaces both until [clearOverride].
 */
class Flag<T : Any>(val id: String, private val defaultValue: T, private val parse: (String) -> T) {
  @Volatile private var overrideValue: T? = null

  fun get(): T = overrideValue ?: System.getProperty("studio.flags.$id")?.let(parse) ?: defaultValue

  fun override(value: T) {
    overrideValue = value
  }

  fun clearOverride() {
    overrideValue = null
  }

  companion object {
    fun of(id: String, defaultValue: Boolean): Flag<Boolean> = Flag(id, defaultValue) { it.toBoolean() }
  }
}
