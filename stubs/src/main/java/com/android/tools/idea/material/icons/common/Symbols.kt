// Stand-in for the IDE's Material Symbols styles: the font families of the symbols catalogue.
package com.android.tools.idea.material.icons.common

/** The Material Symbols styles, by the family name the fonts catalogue lists them under. */
enum class Symbols(val displayName: String) {
  OUTLINED("Material Symbols Outlined"),
  ROUNDED("Material Symbols Rounded"),
  SHARP("Material Symbols Sharp"),
}
