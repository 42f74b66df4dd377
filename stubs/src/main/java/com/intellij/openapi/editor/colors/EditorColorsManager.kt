// Stand-in for the IDE's EditorColorsManager: the global editor colour scheme.
package com.intellij.openapi.editor.colors

open class EditorColorsManager protected constructor() {
  open val globalScheme: EditorColorsScheme = EditorColorsScheme()

  companion object {
    private val instance = EditorColorsManager()

    @JvmStatic fun getInstance(): EditorColorsManager = instance
  }
}
