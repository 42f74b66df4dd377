// Stand-in for the IDE's ColorKey: a named colour of the colour scheme, with a default colour.
package com.intellij.openapi.editor.colors

import java.awt.Color

class ColorKey private constructor(val externalName: String, val defaultColor: Color?) {
  override fun toString(): String = externalName

  companion object {
    @JvmStatic
    @JvmOverloads
    fun createColorKey(externalName: String, defaultColor: Color? = null): ColorKey = ColorKey(externalName, defaultColor)
  }
}
