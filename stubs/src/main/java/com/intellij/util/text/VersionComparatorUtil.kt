// Stand-in for the IDE's VersionComparatorUtil: compares version strings part by part, numbers as numbers.
package com.intellij.util.text

object VersionComparatorUtil {
  private val PART = Regex("\\d+|[^\\d.\\-_+]+")

  /** Negative, zero or positive as [v1] is older than, equal to or newer than [v2]; null is oldest. */
  @JvmStatic
  fun compare(v1: String?, v2: String?): Int {
    if (v1 == null || v2 == null) return compareValues(v1, v2)
    val a = PART.findAll(v1).map { it.value }.toList()
    val b = PART.findAll(v2).map { it.value }.toList()
    for (i in 0 until maxOf(a.size, b.size)) {
      val x = a.getOrNull(i) ?: return -1
      val y = b.getOrNull(i) ?: return 1
      val c =
        if (x[0].isDigit() && y[0].isDigit()) x.toBigInteger().compareTo(y.toBigInteger())
        else if (x[0].isDigit()) 1
        else if (y[0].isDigit()) -1
        else x.compareTo(y, ignoreCase = true)
      if (c != 0) return c
    }
    return 0
  }
}
