// Stand-in for the IDE's StringUtilRt.
package com.intellij.openapi.util.text

object StringUtilRt {
  @JvmStatic @JvmOverloads
  fun convertLineSeparators(text: String, newSeparator: String = "\n"): String = StringUtil.convertLineSeparators(text, newSeparator)
}
