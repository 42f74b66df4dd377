// Stand-in for the IDE's EditorColors: keys of the editor colour scheme, with the default (light) scheme's colours.
package com.intellij.openapi.editor.colors

import java.awt.Color

object EditorColors {
  @JvmField val CARET_ROW_COLOR: ColorKey = ColorKey.createColorKey("CARET_ROW_COLOR", Color(0xFF, 0xFA, 0xE3))
  @JvmField val LINE_NUMBERS_COLOR: ColorKey = ColorKey.createColorKey("LINE_NUMBERS_COLOR", Color(0xAE, 0xB3, 0xC2))
}
