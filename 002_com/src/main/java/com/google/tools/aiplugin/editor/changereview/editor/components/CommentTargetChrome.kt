package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.DisableSelection
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.aiplugin.agents.planning.editor.MarkdownArtifactEditorIconKeys
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.jewel.foundation.modifier.onHover
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.component.Tooltip
import org.jetbrains.jewel.ui.theme.outlinedButtonStyle

/** The id of the block or list item whose comments are open, or null when none is. */
internal val LocalActiveCommentTargetId = compositionLocalOf<String?> { null }

internal val LocalIsInList = compositionLocalOf { false }

internal val LocalIsInCustomBlock = compositionLocalOf { false }
internal val LocalCanShowListItemCommentChip = compositionLocalOf { true }
internal val LocalCurrentHoveredItemId = compositionLocalOf<String?> { null }
internal val LocalCurrentListItemPath = compositionLocalOf<String?> { null }
internal val LocalCurrentSublistTag = compositionLocalOf<String?> { null }

@Composable
internal fun ListItemHoverBox(
  itemId: String,
  content: @Composable () -> Unit,
) {
  var isItemHovered by remember { mutableStateOf(false) }
  val modifier = Modifier.fillMaxWidth()
  // An unkeyed remember keeps one lambda for this composition, so hoverDebounce gets the same
  // callback on every recomposition.
  val onHoverChanged = remember {
    { isHovered: Boolean ->
      if (isHovered) {
        isItemHovered = true
      } else {
        isItemHovered = false
      }
    }
  }
  Box(
    modifier = hoverDebounce(
      modifier = modifier,
      key = itemId,
      onHoverChanged = onHoverChanged
    ),
  ) {
    // Only a hovered box provides its id; when it is not hovered, descendants see null.
    CompositionLocalProvider(LocalCurrentHoveredItemId provides
    if (isItemHovered) itemId else null) {
      content()
    }
  }
}

private fun Modifier.floatingBottomCorner(placeAtStart: Boolean): Modifier = layout {
  measurable, constraints ->
  val hoverWidth = 200.dp.roundToPx()
  // With unbounded width there is no maxWidth to use, so the minimum width becomes the base.
  val baseWidth = if (constraints.hasBoundedWidth) constraints.maxWidth else constraints.minWidth
  // The child may measure up to hoverWidth even when the slot is narrower, so it is not limited to
  // the parent's width.
  val placeable = measurable.measure(constraints.copy(maxWidth = maxOf(baseWidth, hoverWidth)))
  // When not placed at start, the child is shifted left by the gap between hoverWidth and its own
  // width; with a 200px hoverWidth and a 120px child, x is -80.
  val x = if (placeAtStart) 0 else -(hoverWidth - placeable.width)
  val y = 0
  layout(placeable.width, placeable.height) {
    placeable.place(x, y)
  }
}


@Composable
internal fun BoxScope.FloatingAddCommentButton(
  onClick: () -> Unit,
  testTag: String,
  modifier: Modifier = Modifier,
  placeAtStart: Boolean = false,
) {
  val addCommentDesc = ChangeReviewBundle.message("change.review.comments.add.comment.tooltip")
  // Chip corners match the theme's outlined button radius.
  val chipShape = RoundedCornerShape(JewelTheme.outlinedButtonStyle.metrics.cornerSize)
  // Start and End follow layout direction, so the corners mirror in right-to-left layouts.
  val alignment = if (placeAtStart) Alignment.BottomStart else Alignment.BottomEnd

  // Keeps the button's text out of any surrounding text selection, so selecting content doesn't
  // also pick up the button.
  DisableSelection {
    FloatingAddCommentChip(
      modifier = modifier,
      alignment = alignment,
      placeAtStart = placeAtStart,
      tooltipText = addCommentDesc,
      testTag = testTag,
      chipShape = chipShape,
      onClick = onClick,
    )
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


/** How long the pointer must stay off a hovered element before it counts as left. */
private const val HOVER_EXIT_DELAY_MS = 150L

/**
 * [modifier] reporting hover changes of the element [key] to [onHoverChanged]: entering at once,
 * leaving only after [HOVER_EXIT_DELAY_MS], so moving onto a floating chip keeps the element hovered.
 */
@Composable
internal fun hoverDebounce(modifier: Modifier, key: String, onHoverChanged: (Boolean) -> Unit): Modifier {
  val scope = rememberCoroutineScope()
  val pendingExit = remember(key) { arrayOfNulls<Job>(1) }
  return modifier.onHover { hovered ->
    pendingExit[0]?.cancel()
    if (hovered) {
      onHoverChanged(true)
    } else {
      pendingExit[0] = scope.launch {
        delay(HOVER_EXIT_DELAY_MS)
        onHoverChanged(false)
      }
    }
  }
}

/** [content] framed by an accent border and tint while it [isActive] as the open comment's target. */
@Composable
internal fun CommentTargetHighlight(
  isActive: Boolean,
  modifier: Modifier = Modifier,
  cornerRadius: Dp = 6.dp,
  content: @Composable () -> Unit,
) {
  val shape = RoundedCornerShape(cornerRadius)
  val highlight =
    if (isActive) {
      val accent = JewelTheme.globalColors.outlines.focused
      Modifier.clip(shape).background(accent.copy(alpha = 0.08f), shape).border(1.dp, accent, shape)
    } else {
      Modifier
    }
  Box(modifier.then(highlight)) { content() }
}
