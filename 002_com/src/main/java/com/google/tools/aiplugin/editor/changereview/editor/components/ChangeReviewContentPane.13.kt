package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import com.google.aiplugin.agents.planning.editor.MarkdownArtifactEditorIconKeys
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.component.Tooltip

/** Hover callback of [ListItemHoverBox]: stores whether the pointer is over the item. */
private fun updateItemHovered(isItemHovered: MutableState<Boolean>, hovered: Boolean) {
  isItemHovered.value = hovered
}

/** Inner content slot of [ListItemHoverBox]. */
@Composable
private fun HoverBoxContent(content: @Composable () -> Unit) {
  content()
}

/**
 * Measure block of [floatingBottomCorner]: the element takes no space in the layout and is
 * drawn above the origin, extending to the right when placed at the start, else to the left.
 */
private fun MeasureScope.placeAtBottomCorner(
  placeAtStart: Boolean,
  measurable: Measurable,
  constraints: Constraints,
): MeasureResult {
  val placeable = measurable.measure(constraints)
  // Reporting a 0x0 size keeps the chip from taking or shifting layout space. Placement can then
  // fall outside those bounds.
  return layout(0, 0) {
    // At the end, a negative width makes the chip extend left so its right edge meets the origin.
    val x = if (placeAtStart) 0 else -placeable.width
    // A negative y puts the chip entirely above the origin. With a 23x23 chip at the end, it is
    // placed at (-23, -23).
    placeable.place(x, -placeable.height)
  }
}

/** Content of [FloatingAddCommentButton]: a small clickable chip with an add-comment icon. */
@Composable
private fun BoxScope.FloatingAddCommentChip(
  modifier: Modifier,
  alignment: Alignment,
  placeAtStart: Boolean,
  tooltipText: String,
  testTag: String,
  chipShape: RoundedCornerShape,
  onClick: () -> Unit,
) {
  Tooltip(
    tooltip = { Text(tooltipText) },
    modifier = modifier.align(alignment).floatingBottomCorner(placeAtStart),
  ) {
    Box(
      modifier =
        Modifier.pointerHoverIcon(PointerIcon.Hand, overrideDescendants = true)
          .testTag(testTag)
          .background(JewelTheme.globalColors.panelBackground, chipShape)
          .border(1.dp, JewelTheme.globalColors.borders.normal, chipShape)
          .semantics { contentDescription = tooltipText }
          .clickable(role = Role.Button, onClick = onClick)
          .padding(4.dp),
      contentAlignment = Alignment.Center,
    ) {
      Icon(
        key = MarkdownArtifactEditorIconKeys.addComment.iconKey,
        contentDescription = null,
        modifier = Modifier.size(15.dp),
      )
    }
  }
}

/** Link handler of the overview: opens the target of a clicked link. */
private fun navigateToLink(viewModel: ChangeReviewViewModel, url: String) {
  viewModel.navigateToTarget(url)
}

/** Toggles [id] as the block being edited: toggling the active block again closes it. */
private fun toggleEditingBlock(activeEditingBlockId: MutableState<String?>, id: String) {
  // One shared state allows a single active block, so picking another block replaces the current
  // one.
  activeEditingBlockId.value = if (activeEditingBlockId.value == id) null else id
}
