package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ReviewCardSegment

// Lays out one review card segment: its text snippets followed by an optional code snippet.
@Composable
fun ReviewCardSegmentContent(
  segment: ReviewCardSegment,
  groupId: String,
  viewModel: ChangeReviewViewModel,
  selectedItemId: String?,
  modifier: Modifier = Modifier,
  activeEditingBlockId: String? = null,
  onToggleEditingBlock: (String) -> Unit = {},
  onSelectedItemPositioned: (LayoutCoordinates) -> Unit = {},
  onTargetLineInDiffViewport: ((LayoutCoordinates, Float) -> Unit)? = null,
) {
  // The style receives the segment's first and last flags.
  val cardModifier =
    modifier.fillMaxWidth()
      .sectionCardSegmentStyle(
        isFirst = segment.isFirstInCard,
        isLast = segment.isLastInCard,
      )

  // A card may span several segments; tagging only the first one keeps one test tag per card key.
  Box(
    modifier = if (segment.isFirstInCard) cardModifier.testTag("SubgroupCard_${segment.cardKey}") else cardModifier,
    contentAlignment = Alignment.TopStart,
  ) {
    Column(
      verticalArrangement = Arrangement.spacedBy(16.dp),
      horizontalAlignment = Alignment.Start,
    ) {
      segment.textElements.forEach {
        ReviewTextSnippet(
          text = it,
          viewModel = viewModel,
          activeEditingBlockId = activeEditingBlockId,
          onToggleEditingBlock = onToggleEditingBlock,
        )
      }

      // Segments without a code element render only their text snippets.
      segment.codeElement?.let { codeElement ->
        val isTarget = selectedItemId != null && codeElement.chunkIds.contains(selectedItemId)

        // Only the target snippet gets the positioning modifier, so onSelectedItemPositioned
        // reports coordinates for the selected item alone and never for other code snippets.
        val targetModifier = if (isTarget) Modifier.onGloballyPositioned(onSelectedItemPositioned) else Modifier

        ReviewContentSnippet(
          element = codeElement,
          groupId = groupId,
          viewModel = viewModel,
          isTarget = isTarget,
          modifier = targetModifier,
          activeEditingBlockId = activeEditingBlockId,
          onToggleEditingBlock = onToggleEditingBlock,
          onTargetLineInDiffViewport = onTargetLineInDiffViewport,
        )
      }
    }
  }
}
