package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import org.jetbrains.jewel.foundation.theme.JewelTheme

/** Displays the code preview for the target element. */
@Composable
private fun TargetCodePreviewSection(elementId: String, codePreview: String) {
  // One shape is shared so the background fill and border corners line up.
  val codeShape = RoundedCornerShape(4.dp)
  val codeBackground = JewelTheme.globalColors.panelBackground
  val codeBorder = JewelTheme.globalColors.borders.normal
  // Modifier order matters. The outer padding comes before background and border, so it acts as a
  // margin. The inner 8dp comes after them, so it insets the code inside the frame. The 240dp cap
  // includes both paddings, leaving at most 240 - 16 - 16 = 208dp for code.
  Box(
    modifier =
      Modifier.fillMaxWidth()
        .heightIn(max = MAX_TARGET_CODE_PREVIEW_HEIGHT_DP.dp)
        .padding(horizontal = 12.dp, vertical = 8.dp)
        .background(codeBackground, codeShape)
        .border(1.dp, codeBorder, codeShape)
        .padding(8.dp)
        .testTag("TargetCodePreview_${elementId}")
  ) {
    // The outer height is capped, so taller code scrolls here instead of being clipped. Each axis
    // needs its own scroll state.
    Box(
      modifier =
        Modifier.verticalScroll(rememberScrollState()).horizontalScroll(rememberScrollState())
    ) {
      // Enable text selection for the code preview.
      SelectionContainer { CodePreview(codePreview = codePreview, wrap = true) }
    }
  }
}

// Constants
/** Maximum height for the target code preview container. */
private const val MAX_TARGET_CODE_PREVIEW_HEIGHT_DP = 240
