/*
 * Supplies the colors and icon the journey editor draws with, grouped into toolbar and action-card
 * sections. Every property is a composable getter, so each read resolves against the current theme
 * during composition instead of holding a stored value. Editor colors come through
 * PlatformStylesResolver, and IntelliJ UI colors are converted from AWT with toComposeColor.
 */
package com.android.studio.ml.journeys.view.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.intellij.codeInsight.hint.HintUtil
import com.intellij.openapi.editor.colors.EditorColors
import com.intellij.util.ui.JBUI
import org.jetbrains.jewel.bridge.toComposeColor
import org.jetbrains.jewel.ui.icon.IconKey

class JourneyEditorStyling(private val platformStylesResolver: PlatformStylesResolver) {

  val backgroundColor: Color
    @Composable get() = platformStylesResolver.resolveEditorBackgroundColor()

  /**
   * Both are inner classes, so they share the resolver held by this instance.
   */
  val actionCard = ActionCardImpl()
  val toolbar = ToolbarImpl()

  inner class ToolbarImpl {

    val backgroundColor: Color
      // Reuses the editor background, so the toolbar always matches it.
      @Composable get() = this@JourneyEditorStyling.backgroundColor

    val horizontalDividerColor: Color
      @Composable get() = JBUI.CurrentTheme.Editor.Tooltip.SELECTION_BACKGROUND.toComposeColor()
  }

  inner class ActionCardImpl {

    val backgroundColorWhenFocussed: Color
      /**
       * Uses the caret-row color, so a focused card looks like the editor's current line.
       */
      @Composable get() = platformStylesResolver.resolveEditorColor(EditorColors.CARET_ROW_COLOR)

    val bulletIcon: IconKey
      @Composable get() = JourneysIcons.JourneyEditorIcons.actionBulletItem

    val lineNumbersColor: Color
      @Composable get() = platformStylesResolver.resolveEditorColor(EditorColors.LINE_NUMBERS_COLOR)

    val verticalDividerColor: Color
      @Composable get() = JBUI.CurrentTheme.Editor.Tooltip.SELECTION_BACKGROUND.toComposeColor()

    val emptyPromptErrorBackgroundColor: Color
      @Composable get() = HintUtil.getErrorColor().toComposeColor()
  }
}
