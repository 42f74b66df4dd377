package com.android.studio.ml.journeys.view.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.intellij.openapi.editor.colors.ColorKey

/** Gives the journey editor the colours of the IDE's text editor. */
interface PlatformStylesResolver {
  @Composable
  fun resolveEditorBackgroundColor(): Color

  @Composable
  fun resolveEditorColor(key: ColorKey): Color
}
