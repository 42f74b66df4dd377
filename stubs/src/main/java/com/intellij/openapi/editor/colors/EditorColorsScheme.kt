// Stand-in for the IDE's EditorColorsScheme: the editor colours by key (the keys' defaults here).
package com.intellij.openapi.editor.colors

import java.awt.Color

open class EditorColorsScheme {
  open val defaultBackground: Color get() = Color.WHITE

  open fun getColor(key: ColorKey): Color? = key.defaultColor
}
