// Stand-in for the IDE's file-name helper: makes a string safe to use as a file name.
package com.intellij.util.io

private val UNSAFE = Regex("""[^\p{L}\p{N}._ -]+""")

/** Replaces each run of characters not allowed in a file name with '_', e.g. ":app:test" gives "_app_test". */
fun sanitizeFileName(name: String, replacement: String = "_"): String = name.replace(UNSAFE, replacement)
