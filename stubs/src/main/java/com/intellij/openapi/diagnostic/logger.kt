// Stand-in for the IDE's logger<T>() and thisLogger() helpers.
package com.intellij.openapi.diagnostic

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)

@Suppress("NOTHING_TO_INLINE")
inline fun Any.thisLogger(): Logger = Logger.getInstance(this::class.java)

fun logger(category: String): Logger = Logger.getInstance(category)
