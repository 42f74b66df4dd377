// Stand-in for the IDE's HintUtil: the colours of editor hints.
package com.intellij.codeInsight.hint

import java.awt.Color

object HintUtil {
  private val ERROR_COLOR = Color(0xFF, 0xDC, 0xDC)
  private val INFORMATION_COLOR = Color(0xF7, 0xF7, 0xF7)

  @JvmStatic fun getErrorColor(): Color = ERROR_COLOR

  @JvmStatic fun getInformationColor(): Color = INFORMATION_COLOR
}
