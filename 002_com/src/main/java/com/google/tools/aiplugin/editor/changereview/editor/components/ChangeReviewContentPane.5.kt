package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.dp
import com.google.studiobot.ui.components.markdown.StudioBotMarkdownStyling
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ContentPaneModel
import org.jetbrains.jewel.markdown.extensions.LocalMarkdownProcessor

@Composable
fun ReviewTextSnippet(
  element: ContentPaneModel.Text,
  viewModel: ChangeReviewViewModel,
  activeEditingBlockId: String? = null,
  onToggleEditingBlock: (String) -> Unit = {},
) {
  val commentThreads by viewModel.commentController.commentThreads.collectAsState()
  val draftComments by viewModel.commentController.draftComments.collectAsState()
  val fileChanges by viewModel.fileChanges.collectAsState()
  val linkifiedMarkdown = rememberLinkifiedMarkdown(
    element.markdown,
    fileChanges,
    remoteTarget = viewModel.remoteTarget,
  )
  // Keyed on viewModel so the click handler stays the same across recompositions.
  val onUrlClick = remember(viewModel) { { url: String -> viewModel.onUrlClicked(url) } }
  val markdownStyling = StudioBotMarkdownStyling.create(onUrlClick = onUrlClick)
  val markdownProcessor = LocalMarkdownProcessor.current
  val linkRewriter = rememberRemoteAwareLinkRewriter(
    LocalMarkdownLinkRewriter.current,
    viewModel.remoteProviderIconKey,
  )
  // Parse the markdown once per input, then rewrite its links for the remote target.
  val rawBlocks = remember(linkifiedMarkdown, markdownProcessor) {
    markdownProcessor.processMarkdownDocument(linkifiedMarkdown)
  }
  val processedMarkdown = remember(rawBlocks, linkRewriter) { linkRewriter.rewrite(rawBlocks) }
  SelectionContainer {
    ReviewTextSnippetContent(
      processedMarkdown,
      element,
      linkifiedMarkdown,
      markdownStyling,
      activeEditingBlockId,
      onToggleEditingBlock,
      viewModel,
      onUrlClick,
      commentThreads,
      draftComments,
    )
  }
}

@Composable
private fun ListItemHoverBox(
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

/** Provides the ID of the currently hovered item using CompositionLocal. */
private val LocalCurrentHoveredItemId = compositionLocalOf<String?> { null }
