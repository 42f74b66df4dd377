// Stand-in for the IDE's flag helpers: run code only while a boolean flag is on.
package com.android.flags

/** Runs [block] when [flag] is on. */
inline fun ifEnabled(flag: Flag<Boolean>, block: () -> Unit) {
  if (flag.get()) block()
}
