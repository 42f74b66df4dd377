/*
 * Implements `PlatformStylesResolver` by converting the IDE's AWT colours to Compose colours. It
 * falls back to `Color.Unspecified` when no colour is set.
 */
package com.android.studio.ml.journeys.view.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.intellij.openapi.editor.colors.ColorKey
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.fileEditor.TextEditor
import org.jetbrains.jewel.bridge.toComposeColor

/** Reads the colours of [textEditor]: its background and the colours of the editor colour scheme. */
class TextEditorPlatformStylesResolver(private val textEditor: TextEditor) : PlatformStylesResolver {
  /**
   * The background is read from this editor's own Swing component.
   */
  @Composable
  override fun resolveEditorBackgroundColor(): Color =
    textEditor.editor.component.background?.toComposeColor() ?: Color.Unspecified

  /**
   * Unlike the background, this colour comes from the global colour scheme, not from
   * `textEditor`'s editor.
   */
  @Composable
  override fun resolveEditorColor(key: ColorKey): Color =
    EditorColorsManager.getInstance().globalScheme.getColor(key)?.toComposeColor() ?: Color.Unspecified
}
