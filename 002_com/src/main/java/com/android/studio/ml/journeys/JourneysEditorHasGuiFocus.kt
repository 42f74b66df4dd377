/*
 * Reports, as a no-argument function, whether the journeys editor has GUI focus.
 */
package com.android.studio.ml.journeys

private class JourneysEditorHasGuiFocus(private val editor: JourneysEditor) : () -> Boolean {
  override fun invoke(): Boolean {
    return editor.hasGuiFocus()
  }
}
