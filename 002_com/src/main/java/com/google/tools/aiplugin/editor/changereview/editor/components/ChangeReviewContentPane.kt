/*
 * Renders the content pane of a change review in Compose. It shows either every navigation group
 * with the overview on top, or the cards of the selected group. Each card is made of markdown text
 * blocks and diff snippets that can carry comment threads and drafts. ContentPane installs
 * composition locals for open-UI actions, link rewriting and remote file lookup, and
 * contentPaneWithConstraints then picks the view from the navigation controller's selected group.
 * For a selected group, a LazyColumn shows the card segments while effects follow scroll requests,
 * defer a scroll to a highlighted diff line until item scrolls finish, and mark the selection
 * inactive once its diff leaves the viewport. Comment editing runs through one active editing
 * block id that blocks, diffs and comment sections read and set through a shared callback.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.runtime.Composable
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.NavigationPaneModel
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.google.studiobot.ui.openui.catalog.LocalOpenUiActionHandler
import com.google.studiobot.ui.openui.catalog.LocalOpenUiEnabled
import com.google.studiobot.ui.openui.catalog.LocalOpenUiPresenterCache
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel

import java.io.File
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.groupBySubgroup
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.toCardSegments
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import org.jetbrains.jewel.ui.component.VerticallyScrollableContainer
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.testTag
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ReviewCardSegment
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.setValue
import androidx.compose.ui.layout.layout
import com.google.studiobot.ui.components.markdown.StudioBotMarkdownStyling
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ContentPaneModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CardNarrationState
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.GroupAndElementId
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewNavigationController
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ScrollRequest
import org.jetbrains.jewel.markdown.extensions.LocalMarkdownProcessor
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.DisableSelection
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.theme.outlinedButtonStyle
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import com.android.studio.ml.bot.ui.compose.LocalStudioBotFlags
import com.google.tools.aiplugin.editor.changereview.agent.ChangeReviewAgentMode
import com.google.tools.aiplugin.editor.changereview.session.ReviewGenerationProgress
import org.jetbrains.jewel.ui.component.CircularProgressIndicator
import org.jetbrains.jewel.ui.component.DefaultButton
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.component.OutlinedButton
import org.jetbrains.jewel.ui.typography
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.Dp
import com.android.studio.ml.bot.ui.compose.KnownIcon
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentAnchor
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentThread
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DraftComment
import org.jetbrains.jewel.markdown.MarkdownBlock
import org.jetbrains.jewel.markdown.rendering.MarkdownStyling
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.foundation.layout.size
import org.jetbrains.jewel.ui.component.Link
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.MutableState
import org.jetbrains.jewel.ui.component.HorizontallyScrollableContainer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.State
import com.google.studiobot.controller.ProcessedMarkdown
import com.google.tools.aiplugin.editor.changereview.session.isThemeGenerationPhase
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Constraints
import com.google.aiplugin.agents.planning.editor.MarkdownArtifactEditorIconKeys
import org.jetbrains.jewel.ui.component.Tooltip
import org.jetbrains.jewel.ui.icon.IconKey
import com.google.studiobot.ui.openui.catalog.LocalOpenUiMarkdownStyling
import com.google.studiobot.ui.openui.catalog.openUiBlockKeys
import org.jetbrains.jewel.foundation.modifier.onHover
import org.jetbrains.jewel.markdown.Markdown
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentAction
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ActiveComment

/**
 * Lower bound for the pane's content width. contentPaneWithConstraints scrolls horizontally rather
 * than laying content out narrower than this.
 */
private val MIN_CHANGE_REVIEW_WIDTH = 600.dp
/**
 * Vertical gap above each group title in ContentForAllGroups, and above the generation spinner
 * once a group has cards. It is internal, so other files of the package can read it.
 */
internal val CARD_SPACING = 16.dp


/**
 * The content pane of a change review. Provides the open-UI, remote file and link handling
 * composition locals to the pane's body.
 */
@Composable
internal fun ContentPane(viewModel: ChangeReviewViewModel, modifier: Modifier = Modifier) {
  // A handler already provided higher in the tree wins. The view model's handler is used only when
  // none is provided, and it is remembered per view model so the provided lambda keeps its
  // identity across recompositions.
  val existingActionHandler = LocalOpenUiActionHandler.current
  val actionHandler = existingActionHandler ?: remember(viewModel) { viewModel::onOpenUiAction }
  // Reuse an inherited presenter cache when one is provided; otherwise remember a new one.
  val presenterCache =
    LocalOpenUiPresenterCache.current ?: com.google.studiobot.ui.openui.catalog
      .rememberOpenUiPresenterCache()
  // Null for local reviews.
  val remoteFileExists: (suspend (File) -> Boolean)? =
    remember(viewModel) {
      // For a remote review, a file counts as existing when the view model resolves its path to a
      // remote or changed virtual file. The lookup is suspend, so readers of the local must call
      // it from a coroutine.
      if (viewModel.isRemoteReview) {
        { file -> viewModel.resolveRemoteOrChangedVirtualFile(file.path) != null }
      } else {
        null
      }
    }
  // Remembered per view model so LocalOnUrlClick keeps the same lambda across recompositions.
  val onUrlClick: (String) -> Unit =
    remember(viewModel) { { url -> navigateToUrl(viewModel, url) } }
  // Wraps the inherited link rewriter with the remote provider's icon key. The result is provided
  // as LocalMarkdownLinkRewriter below, so nested readers start from this rewriter.
  val remoteAwareLinkRewriter =
    com.google.tools.aiplugin.editor.changereview.editor.components.rememberRemoteAwareLinkRewriter(
      LocalMarkdownLinkRewriter.current,
      viewModel.remoteProviderIconKey,
    )
  // Open UI is on when either an ancestor enabled it or the Studio Bot flag does. A provider
  // higher up can therefore turn it on, but cannot turn it off while the flag is set.
  val openUiEnabled =
    LocalOpenUiEnabled.current ||
      com.android.studio.ml.bot.ui.compose.LocalStudioBotFlags.current.isOpenUiEnabled()
  // All locals are provided in one call, so every composable under contentPaneWithConstraints
  // reads the same handler, presenter cache, remote lookup, link rewriter and click handling,
  // including the comment and diff views.
  androidx.compose.runtime.CompositionLocalProvider(
    LocalOpenUiEnabled provides openUiEnabled,
    com.google.studiobot.ui.openui.catalog.LocalOpenUiActionHandler provides actionHandler,
    com.google.studiobot.ui.openui.catalog.LocalOpenUiPresenterCache provides presenterCache,
    com.google.studiobot.ui.components.markdown.mermaidRendering(
      com.android.studio.ml.bot.ui.compose.LocalStudioBotFlags.current
          .isMermaidRenderingEnabled()
    ),
    LocalRemoteFileExists provides remoteFileExists,
    LocalRemoteReviewTarget provides viewModel.remoteTarget,
    LocalReviewConversationId provides viewModel.reviewConversationId,
    LocalRemoteProviderIconKey provides viewModel.remoteProviderIconKey,
    LocalMarkdownLinkRewriter provides remoteAwareLinkRewriter,
    LocalOnUrlClick provides onUrlClick,
  ) {
    contentPaneWithConstraints(modifier, viewModel)
  }
}

/**
 * Shows the cards of the selected group in a lazy list and runs three effects against it:
 * following scroll requests, performing deferred scrolls to a highlighted diff line, and marking
 * the navigation selection inactive once the selected diff scrolls away. State that belongs to one
 * group (list position, pending line scroll, animation flag, editing block) is keyed on the
 * selected group id, so switching groups starts it fresh.
 */
@Composable
internal fun ContentForSelectedGroup(viewModel: ChangeReviewViewModel) {
    val selectedGroupId by viewModel.navigationController.selectedNavigationGroupId.collectAsState()
    val visibleElements by viewModel.navigationController.contentPanelElements.collectAsState()
    // Segments are rebuilt only when the element list changes. scrollRequestCollector applies the
    // same groupBySubgroup and toCardSegments steps, so the indices it scrolls to match this
    // list's items.
    val segments = remember(visibleElements) {
        visibleElements.groupBySubgroup().toCardSegments()
    }
    val selectedItemId by viewModel.navigationController.selectedNavigationItemId.collectAsState()
    val isNavigationSelectionInactive by viewModel.navigationController.isNavigationSelectionInactive.collectAsState()
    // A new list state for each selected group.
    val lazyListState =
        key(
            selectedGroupId) { rememberLazyListState() }
    val generationProgress by viewModel.generationProgress.collectAsState()
    val inProgressGenerationGroupIds by viewModel.navigationController.stillGeneratingGroupIds.collectAsState()
    // Set by the LazyColumn's onGloballyPositioned. It is the reference frame both for the
    // deferred line scroll and for the check of whether the selected diff is visible.
    val viewportCoordinates = remember { mutableStateOf<LayoutCoordinates?>(null) }
    val selectedDiffCoordinates = remember(selectedGroupId, selectedItemId) {
        // Reset whenever the selected group or item changes.
        mutableStateOf<LayoutCoordinates?>(null)
    }
    // Holds a scroll to a highlighted line reported by a diff viewer until item scrolls and scroll
    // requests have finished. It is reset when the group changes.
    val pendingTargetLineScroll = remember(selectedGroupId) {
        mutableStateOf<PendingTargetLineScroll?>(null)
    }
    // True while scrollRequestCollector animates to an item, so the deferred line scroll waits
    // instead of fighting that animation.
    val itemScrollAnimating = remember(selectedGroupId) { mutableStateOf(false) }
    // Id of the block or diff target whose comment editor is open, or null. A single id means at
    // most one editor is open within the group.
    val activeEditingBlockId = remember(selectedGroupId) { mutableStateOf<String?>(null) }

    // Sets the id outright rather than toggling it. Callers such as CommentableMarkdownBlockView
    // decide whether a click opens an editor or passes null to close it.
    val collapsibleCallback = remember(selectedGroupId) {
        { id: String? -> activeEditingBlockId.value = id }
    }
    // The scrollbar container and the LazyColumn share lazyListState, so the scrollbar tracks the
    // same position that the effects below drive.
    VerticallyScrollableContainer(
        scrollState = lazyListState,
        modifier = Modifier.fillMaxSize(),
    ) {
        Box {
          // Changing values are passed as State objects, so the lazy list's item lambdas read the
          // latest value when they run, not a value captured when the list content was built.
          contentForSelectedGroupBody(
            lazyListState = lazyListState,
            selectedGroupIdState = rememberUpdatedState(selectedGroupId),
            segments = segments,
            selectedItemIdState = rememberUpdatedState(selectedItemId),
            activeEditingBlockIdState = activeEditingBlockId,
            viewModel = viewModel,
            onToggleEditingBlock = collapsibleCallback,
            selectedDiffCoordinates = selectedDiffCoordinates,
            pendingTargetLineScroll = pendingTargetLineScroll,
            progressStatus = rememberUpdatedState(generationProgress),
            inProgressGroupIds = rememberUpdatedState(inProgressGenerationGroupIds),
            viewportCoordinates = viewportCoordinates,
          )
        }
    }

    // A local copy of the delegated value, so the effect key and the filter below capture one
    // stable String?.
    val groupId = selectedGroupId
    // Read when a request arrives, so elements that changed while the group stayed selected count.
    val currentVisibleElements = rememberUpdatedState(visibleElements)
    // Follow the scroll requests that target the selected group.
    LaunchedEffect(groupId) {
        val navigationController = viewModel.navigationController
        // collectLatest cancels a scroll that is still animating when a newer request for this
        // group arrives. Cancellation surfaces from animateScrollToItem before
        // consumeScrollRequest runs, so the cancelled request is not consumed. The finally block
        // in the collector still clears itemScrollAnimating.
        navigationController.scrollRequest
            .filterNotNull()
            .filter { it.groupId == groupId }
            .collectLatest(
                scrollRequestCollector(
                    navigationController,
                    lazyListState,
                    itemScrollAnimating,
                    currentVisibleElements,
                )
            )
    }

    // Collected so the deferred-scroll effect below restarts when a request appears or is
    // consumed.
    val currentScrollRequest by viewModel.navigationController.scrollRequest.collectAsState()
    // Perform the deferred target-highlight scroll only when no higher-priority scroll is active.
    LaunchedEffect(
        pendingTargetLineScroll.value,
        itemScrollAnimating.value,
        currentScrollRequest,
    ) {
        // Nothing is pending: the effect ends here, and it restarts once a diff viewer records a
        // pending scroll.
        val pendingScroll = pendingTargetLineScroll.value ?: return@LaunchedEffect
        // Any running or queued item scroll has priority. The pending value is kept, and because
        // the effect is keyed on these values, it runs again once the scroll finishes and the
        // request is consumed. The flow's value is read directly as well as the collected one, so
        // a request published after this composition also defers the line scroll.
        if (itemScrollAnimating.value ||
            currentScrollRequest != null ||
            viewModel.navigationController.scrollRequest.value != null
        ) {
            return@LaunchedEffect
        }
        // If the target highlight was cleared or replaced, there is no active trigger to
        // scroll for. Clear and bail.
        val currentHighlight = viewModel.navigationController.targetHighlight.value
        if (currentHighlight == null || currentHighlight.triggerId != pendingScroll.triggerId) {
            pendingTargetLineScroll.value = null
            return@LaunchedEffect
        }
        // Passed even when null. scrollOuterViewportToTargetLine returns without scrolling when
        // either set of coordinates is missing or detached, and the pending scroll is cleared
        // either way.
        val outerViewport = viewportCoordinates.value
        scrollOuterViewportToTargetLine(
            lazyListState,
            outerViewport,
            pendingScroll.diffViewportCoordinates,
            pendingScroll.lineCenterY,
        )
        // Clear only after the scroll has completed.
        pendingTargetLineScroll.value = null
    }

    // Key of the segment whose code element holds the selected item.
    val itemId = selectedItemId
    // Null when no item is selected or when no segment's code element holds the item. Either case
    // disables the viewport watch below.
    val selectedSegmentKey = remember(segments, itemId) {
        val targetElementId = itemId ?: return@remember null
        segments.firstOrNull { segment ->
            segment.codeElement?.chunkIds?.contains(targetElementId) == true
        }?.key
    }
    // Once the selected segment has been seen in the viewport, mark the selection inactive
    // when it leaves the viewport again.
    LaunchedEffect(
        groupId,
        itemId,
        selectedSegmentKey,
        isNavigationSelectionInactive,
    ) {
        // There is nothing to watch without a selected item in a known segment, and nothing to do
        // once the selection is already inactive. The effect restarts when any of these keys
        // changes.
        if (groupId == null ||
            itemId == null ||
            selectedSegmentKey == null ||
            isNavigationSelectionInactive
        ) {
            return@LaunchedEffect
        }
        // Visible means two things at once: the segment's item overlaps the list viewport, and the
        // selected diff's top lies in the range isCoordinateInViewport accepts. For example, with
        // viewport offsets 0 to 800, a segment at offset 760 with size 100 overlaps, while one at
        // offset 800 does not.
        snapshotFlow {
            val layoutInfo = lazyListState.layoutInfo
            val segment = layoutInfo.visibleItemsInfo.firstOrNull { it.key == selectedSegmentKey }
            val isSegmentInViewport = segment != null &&
                segment.offset + segment.size > layoutInfo.viewportStartOffset &&
                segment.offset < layoutInfo.viewportEndOffset
            isSegmentInViewport && isCoordinateInViewport(
                viewportCoordinates.value,
                selectedDiffCoordinates.value,
            )
        }
            .dropWhile { !it }
            .first { !it }
        // Reached only after the selection was seen and then lost. If it never becomes visible,
        // the flow stays suspended until a key changes and the effect is cancelled.
        viewModel.navigationController.markNavigationSelectionInactive()
    }
}

/**
 * Scrolls the lazy list so that one line of a diff sits at the vertical centre of the outer
 * viewport. The distance is the diff's top in the viewport, plus the line's centre in the diff,
 * minus half the viewport height. With a viewport 800 high, a diff top at 1000 and a line centre
 * at 150, that is 1000 + 150 - 400 = 750 pixels forward. The scroll is made in up to three
 * attempts.
 */
suspend fun scrollOuterViewportToTargetLine(
    lazyListState: LazyListState,
    viewportCoordinates: LayoutCoordinates?,
    diffViewportCoordinates: LayoutCoordinates?,
    lineCenterY: Float,
) {
    // Coordinates that are missing or detached cannot be related to each other, so no scroll is
    // made.
    val viewport = viewportCoordinates ?: return
    val diffViewport = diffViewportCoordinates ?: return
    if (!viewport.isAttached || !diffViewport.isAttached) return
    val diffTopInOuterViewport = viewport
        .localPositionOf(diffViewport, Offset.Zero)
        .y
    // A positive value scrolls forward, moving content up; a negative value scrolls back toward
    // the start.
    val forwardDelta = diffTopInOuterViewport + lineCenterY - viewport.size.height / 2f
    var consumed = 0f
    var remaining = forwardDelta
    var previousScrollAttemptDelta = forwardDelta
    // Each attempt targets what is still left, because the list can consume less than asked, for
    // instance at its bounds. If the first attempt moved 300 of 750 pixels, the next one aims at
    // 450.
    repeat(3) {
        // Being within a pixel of the target counts as done, and each later attempt returns here
        // at once.
        if (kotlin.math.abs(remaining) <= 1f) return@repeat
        val settleScroll = Animatable(0f)
        val consumedBeforeAttempt = consumed
        settleScroll.animateTo(
            targetValue = remaining,
            animationSpec =
                if (it == 0) {
                    // Only the first attempt is animated. Later corrections snap, so they appear
                    // as a single jump.
                    spring(stiffness = Spring.StiffnessMediumLow)
                } else {
                    snap()
                },
        ) {
            // The animated value is cumulative from 0 within this attempt, so only the part not yet
            // dispatched in it is sent. dispatchRawDelta reports what the list actually consumed,
            // which can be less at a list bound.
            val delta = value - (consumed - consumedBeforeAttempt)
            val appliedDelta = lazyListState.dispatchRawDelta(delta)
            consumed += appliedDelta
        }
        // Measured against the whole distance, so the consumption of every attempt so far is
        // counted.
        remaining = forwardDelta - consumed
        val scrollAttemptDelta = consumed - consumedBeforeAttempt
        // This attempt returns early in two cases. Either the list moved half a pixel or less
        // while more than a pixel is still left, as at a list bound, or what is left has a
        // different sign from before, meaning the scroll passed the line. Returning from the
        // repeat lambda skips the update of previousScrollAttemptDelta.
        if (kotlin.math.abs(remaining) > 1f &&
            kotlin.math.abs(scrollAttemptDelta) <= 0.5f ||
            kotlin.math.sign(remaining) != kotlin.math.sign(previousScrollAttemptDelta)
        ) {
            return@repeat
        }
        // Stores the remaining distance, so the next attempt's sign check compares it with the new
        // remainder.
        previousScrollAttemptDelta = remaining
    }
}

/**
 * Tells whether the top of a diff lies inside the outer viewport, between its top edge and 90% of
 * its height; a diff whose top is further down counts as not visible. With a viewport 1000 pixels
 * high, tops from 0 to 900 count. Null or detached coordinates give false.
 */
private fun isCoordinateInViewport(
    viewportCoordinates: LayoutCoordinates?,
    diffViewportCoordinates: LayoutCoordinates?,
): Boolean {
    val outerViewportCoordinates = viewportCoordinates ?: return false
    val diffCoordinates = diffViewportCoordinates ?: return false
    if (!outerViewportCoordinates.isAttached || !diffCoordinates.isAttached) return false
    val topInViewport = outerViewportCoordinates
        .localPositionOf(diffCoordinates, Offset.Zero)
        .y
    val availableHeight = outerViewportCoordinates.size.height
    return topInViewport in 0f..(availableHeight * 0.9f)
}

// Lays out one review card segment: its text snippets followed by an optional code snippet.
@Composable
internal fun ReviewCardSegmentContent(
  segment: ReviewCardSegment,
  groupId: String,
  viewModel: ChangeReviewViewModel,
  selectedItemId: String?,
  modifier: Modifier = Modifier,
  activeEditingBlockId: String? = null,
  onToggleEditingBlock: (String?) -> Unit = {},
  onSelectedItemPositioned: (LayoutCoordinates) -> Unit = {},
  onTargetLineInDiffViewport: ((LayoutCoordinates, Float) -> Unit)? = null,
) {
  // The first and last flags go to sectionCardSegmentStyle, so the segments of one card can be
  // styled by their position in that card.
  val cardModifier =
    modifier.fillMaxWidth()
      .sectionCardSegmentStyle(
        isFirst = segment.isFirstInCard,
        isLast = segment.isLastInCard,
      )

  // Only the first segment of a card carries the card's test tag, so each card is tagged once even
  // when it is split over several list items.
  Box(
    modifier = if (segment.isFirstInCard) cardModifier.testTag("SubgroupCard_${segment.cardKey}") else cardModifier,
    contentAlignment = Alignment.TopStart,
  ) {
    Column(
      verticalArrangement = Arrangement.spacedBy(16.dp),
      horizontalAlignment = Alignment.Start,
    ) {
      // Only Text elements are drawn as snippets here; any other element type in textElements is
      // skipped.
      segment.textElements.filterIsInstance<ContentPaneModel.Text>().forEach {
        ReviewTextSnippet(
          element = it,
          viewModel = viewModel,
          activeEditingBlockId = activeEditingBlockId,
          onToggleEditingBlock = onToggleEditingBlock,
        )
      }

      // A segment holds at most one code element. It is the target when its chunk ids include the
      // selected item.
      segment.codeElement?.let { codeElement ->
        val isTarget = selectedItemId != null && codeElement.chunkIds.contains(selectedItemId)

        // Only the target reports its coordinates, so selectedDiffCoordinates in
        // ContentForSelectedGroup follows the selected diff's position.
        val targetModifier = if (isTarget) Modifier.onGloballyPositioned(onSelectedItemPositioned) else Modifier

        ReviewContentSnippet(
          element = codeElement,
          groupId = groupId,
          viewModel = viewModel,
          isSelected = isTarget,
          modifier = targetModifier,
          activeEditingBlockId = activeEditingBlockId,
          onToggleEditingBlock = onToggleEditingBlock,
          onTargetLineInDiffViewport = onTargetLineInDiffViewport,
        )
      }
    }
  }
}

/**
 * Renders one text element of a card as commentable markdown blocks. The markdown is first
 * linkified against the review's file changes and remote target, then parsed, then its links are
 * rewritten. Each step is remembered on its inputs, so an unchanged element is not reparsed.
 */
@Composable
internal fun ReviewTextSnippet(
  element: ContentPaneModel.Text,
  viewModel: ChangeReviewViewModel,
  activeEditingBlockId: String? = null,
  onToggleEditingBlock: (String?) -> Unit = {},
) {
  // Threads and drafts are collected once here and passed down as State, so each block filters the
  // latest lists for itself.
  val commentThreads by viewModel.commentController.commentThreads.collectAsState()
  val draftComments by viewModel.commentController.draftComments.collectAsState()
  val fileChanges by viewModel.fileChanges.collectAsState()
  val linkifiedMarkdown = rememberLinkifiedMarkdown(
    element.markdown,
    fileChanges,
    remoteTarget = viewModel.remoteTarget,
  )
  // Remembered per view model, so the styling and the blocks below get a stable click handler.
  val onUrlClick = remember(viewModel) { { url: String -> viewModel.navigateToTarget(url) } }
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
  // One selection container spans all blocks, so text can be selected across block boundaries. The
  // comment UI inside opts out through DisableSelection in TargetCommentsSection.
  SelectionContainer {
    reviewTextSnippetBody(
      processedMarkdown,
      element,
      linkifiedMarkdown,
      markdownStyling,
      activeEditingBlockId,
      onToggleEditingBlock,
      viewModel,
      onUrlClick,
      rememberUpdatedState(commentThreads),
      rememberUpdatedState(draftComments),
    )
  }
}


// Lays out the overview pane of a change review from the view model's state.
@Composable
internal fun ContentForOverview(viewModel: ChangeReviewViewModel) {
  val reviewDescription by viewModel.reviewDescription.collectAsState()
  val allSuggestions by viewModel.fixController.suggestionsForOverviewContent.collectAsState()
  val fileChanges by viewModel.fileChanges.collectAsState()
  val mode by viewModel.mode.collectAsState()
  val progressStatus by viewModel.generationProgress.collectAsState()
  val isGuidedWalkthroughRunnable by viewModel.isGuidedWalkthroughRunnable.collectAsState()
  val anySuggestionsSelected by viewModel.fixController.anySuggestionsSelected.collectAsState()
  val isFixConversationRunning by viewModel.fixController.isFixConversationRunning.collectAsState()
  val isStagingRemoteComments by viewModel.fixController.isStagingRemoteComments.collectAsState()
  val isRemoteReview = viewModel.isRemoteReview
  Column {
    // Commit details section
    if (viewModel.commits.isNotEmpty()) {
      ChangeReviewCommitDetailsView(
        commits = viewModel.commits,
        providerIconKey = viewModel.remoteProviderIconKey,
        remoteTarget = viewModel.remoteTarget,
      )
      Spacer(Modifier.height(16.dp))
    }

    // Only show the description widget if there's something to show.
    val localReviewDescription = reviewDescription
    // A commit body is shown only for a review with exactly one commit, and only when that body
    // has non-blank text.
    val singleCommit = viewModel.commits.singleOrNull()
    val commitBody = singleCommit?.body?.takeIf { it.isNotBlank() }
    val commentThreads by viewModel.commentController.commentThreads.collectAsState()
    val draftComments by viewModel.commentController.draftComments.collectAsState()
    // Editing state is local to the overview and shared by the description blocks and the
    // suggestion views, so at most one editor is open among them.
    var activeEditingBlockId by remember { mutableStateOf<String?>(null) }
    // Selecting the block that is already being edited closes its editor.
    val onToggleEditingBlock: (String?) -> Unit = remember {
      { blockId ->
        activeEditingBlockId = if (activeEditingBlockId == blockId) null else blockId
      }
    }
    // The card appears when there is a description or a commit body. With neither, nothing is
    // drawn and no spacer is added.
    if (!localReviewDescription.isNullOrBlank() || commitBody != null) {
      Box(modifier = sectionCardStyle(Modifier.fillMaxWidth())) {
        Column {
          Text(
            ChangeReviewBundle.message("change.review.overview.title"),
            style = JewelTheme.typography.h2TextStyle,
          )
          if (!localReviewDescription.isNullOrBlank()) {
            Spacer(Modifier.height(4.dp))
            val descriptionWithLinks =
              rememberLinkifiedMarkdown(
                markdown = localReviewDescription,
                fileChanges = fileChanges,
                remoteTarget = viewModel.remoteTarget,
              )
            val markdownStyling =
              StudioBotMarkdownStyling.create { link ->
                viewModel.navigateToTarget(link)
              }
            val markdownProcessor = LocalMarkdownProcessor.current
            val markdownLinkRewriter = rememberRemoteAwareLinkRewriter(
              LocalMarkdownLinkRewriter.current,
              viewModel.remoteProviderIconKey,
            )
            // Parsing is remembered on the linkified text and the processor, and link rewriting on
            // the parsed blocks, so recomposing with the same description does not reparse it.
            val rawBlocks = remember(descriptionWithLinks, markdownProcessor) {
              markdownProcessor.processMarkdownDocument(descriptionWithLinks)
            }
            val blocks = remember(rawBlocks, markdownLinkRewriter) {
              markdownLinkRewriter.rewrite(rawBlocks)
            }
            SelectionContainer {
              OverviewBlocks(
                processedMarkdown = blocks,
                linkifiedDescription = descriptionWithLinks,
                markdownStyling = markdownStyling,
                onToggleEditingBlock = onToggleEditingBlock,
                viewModel = viewModel,
                localReviewDescription = localReviewDescription,
                commentThreads = commentThreads,
                draftComments = draftComments,
                activeEditingBlockId = activeEditingBlockId,
              )
            }
          }
          if (commitBody != null) {
            // The gap is tighter when the commit body follows the title directly, and wider when
            // it follows the description.
            Spacer(
              Modifier.height(if (localReviewDescription.isNullOrBlank()) 8.dp else 12.dp),
            )
            CommitBodySection(
              body = commitBody,
              remoteTarget = viewModel.remoteTarget,
            )
          }
        }
      }
      Spacer(Modifier.height(16.dp))
    }

    // The suggestions card takes precedence over the empty message. The empty message appears only
    // once generation is COMPLETE, so no card shows while suggestions may still arrive.
    if (allSuggestions.isNotEmpty()) {
      Box(modifier = sectionCardStyle(Modifier.fillMaxWidth())) {
        Column {
          Text(
            if (isRemoteReview) {
              ChangeReviewBundle.message("change.review.suggestions.proposed.comments")
            } else {
              ChangeReviewBundle.message("change.review.suggestions.recommended.fixes")
            },
            style = JewelTheme.typography.h2TextStyle,
          )
          Spacer(Modifier.height(4.dp))
          Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            for (suggestion in allSuggestions) {
              OverviewSuggestionView(suggestion, viewModel, activeEditingBlockId, onToggleEditingBlock)
            }
          }
        }
      }
      Spacer(Modifier.height(16.dp))
    } else if (progressStatus is ReviewGenerationProgress.COMPLETE) {
      // Initial suggestion generation is complete. Did it find any suggestions?
      Box(modifier = sectionCardStyle(Modifier.fillMaxWidth())) {
        Text(
          if (isRemoteReview) {
            ChangeReviewBundle.message("change.review.suggestions.no.comments")
          } else {
            ChangeReviewBundle.message("change.review.suggestions.no.fixes")
          },
        )
      }
      Spacer(Modifier.height(16.dp))
    }

    // Render the "Guided Walkthrough" and "Fix Selected" buttons. Use loading spinner in the case
    // that summary generation is in progress, otherwise render the buttons or nothing if no
    // buttons can currently be displayed.
    val showGuidedWalkthroughButton =
      mode == ChangeReviewAgentMode.REVIEW_CHANGES &&
        LocalStudioBotFlags.current.isChangeReviewWalkthroughEnabled()
    // The fix or publish button needs at least one suggestion. The walkthrough button needs
    // REVIEW_CHANGES mode and the walkthrough flag.
    val showFixButton = allSuggestions.isNotEmpty()
    // While the summary is generating, the spinner replaces both buttons even if they could
    // otherwise be shown.
    if (progressStatus is ReviewGenerationProgress.GENERATING_SUMMARY) {
      // Progress spinner in the case that we do not have an overview, but expect one.
      Box(
        modifier = Modifier.fillMaxWidth().testTag("OverviewProgressSpinner"),
        contentAlignment = Alignment.Center,
      ) {
        CircularProgressIndicatorBig()
      }
    } else if (showGuidedWalkthroughButton || showFixButton) {
      Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
        if (showGuidedWalkthroughButton) {
          SwitchToGuidedWalkthroughButton(
            isGuidedWalkthroughRunnable = isGuidedWalkthroughRunnable,
            onTriggerGuidedWalkthrough = { viewModel.triggerGuidedWalkthrough() },
          )
          // The gap is added only when the fix button follows the walkthrough button.
          if (showFixButton) {
            Spacer(Modifier.width(20.dp))
          }
        }
        if (showFixButton) {
          // Local reviews run the selected fixes. Remote reviews publish the selected suggestions
          // as comments, and that button also stays disabled while comments are being staged.
          if (!isRemoteReview) {
            DefaultButton(
              enabled = anySuggestionsSelected && !isFixConversationRunning,
              onClick = { viewModel.fixController.runAllSelectedFixes() },
              modifier = Modifier.testTag("FixSelectedButton"),
            ) {
              Text(ChangeReviewBundle.message("change.review.suggestions.fix.selected"))
            }
          } else {
            // For remote reviews, we show the "Publish Comments" button
            val remoteProviderIconKey = viewModel.remoteProviderIconKey
            DefaultButton(
              enabled = anySuggestionsSelected && !isStagingRemoteComments && !isFixConversationRunning,
              onClick = { viewModel.fixController.runAllSelectedRemoteComments() },
              modifier = Modifier.testTag("FixSelectedButton"),
            ) {
              // While staging, the label is replaced by a spinner and the publishing text, so the
              // disabled button also shows that work is in progress.
              if (isStagingRemoteComments) {
                CircularProgressIndicator()
                Spacer(Modifier.width(4.dp))
                Text(ChangeReviewBundle.message("change.review.spinner.publishing"))
              } else {
                // The provider icon is shown only when the review has one.
                remoteProviderIconKey?.let { iconKey ->
                  Icon(
                    key = iconKey,
                    contentDescription = null,
                  )
                  Spacer(Modifier.width(4.dp))
                }
                Text(ChangeReviewBundle.message("change.review.suggestions.publish.comments"))
              }
            }
          }
        }
      }
    }
  }
}

/**
 * A composable that renders a [MarkdownBlock] together with the comments attached to it.
 *
 * This view wraps each markdown block with:
 * * A highlight when this block is the target of an active comment
 * * Comment threads and draft comments rendered below the block
 */
@Composable internal fun CommentableMarkdownBlockView(
    blockId: String,
    blockIdx: Int,
    block: MarkdownBlock,
    fullMarkdown: String,
    markdownStyling: MarkdownStyling,
    commentThreads: List<CommentThread>,
    draftComments: List<DraftComment> = emptyList(),
    activeEditingBlockId: String?,
    onToggleEditingBlock: (String?) -> Unit,
    viewModel: ChangeReviewViewModel,
    targetAnchorType: CommentAnchor.TargetType,
    testTag: String,
    bottomPadding: Dp = 8.dp,
    onUrlClick: ((String) -> Unit)? = null,
    rawMarkdown: String? = fullMarkdown,
    iconsByDestination: Map<String, KnownIcon> = emptyMap(),
) {
  // Hover state written through the lambda given to hoverDebounce, and read by
  // StaticMarkdownBlockView to decide whether the comment button shows.
  val isBlockHovered = remember { mutableStateOf(false) }

  // Detect if this block represents an active editing session, such as editing a main block
  // or one of its list elements (which use suffix identifiers like _item_0)
  val isEditingThisBlock =
      activeEditingBlockId == blockId ||
          (activeEditingBlockId != null && activeEditingBlockId.startsWith("${blockId}_item_"))

  // Clicking the comment button of the block already being edited closes its editor by passing
  // null; any other id opens that id's editor. For example, while b_item_1 is edited, a click on
  // block b opens b's own editor.
  val onStartEditingBlock =
      remember(activeEditingBlockId, onToggleEditingBlock) {
        { id: String ->
          if (activeEditingBlockId == id) {
            onToggleEditingBlock(null)
          } else {
            onToggleEditingBlock(id)
          }
        }
      }

  // Follows the same rule as onStartEditingBlock: the id already being edited yields null, and any
  // other id is opened.
  val onCloseEditingBlock =
      remember(activeEditingBlockId, onToggleEditingBlock) {
        { id: String ->
          if (activeEditingBlockId == id) {
            onToggleEditingBlock(null)
          } else {
            onToggleEditingBlock(id)
          }
        }
      }

  val localLinkRewriter = LocalMarkdownLinkRewriter.current
  val remoteLinkRewriter = rememberRemoteAwareLinkRewriter(localLinkRewriter, viewModel.remoteProviderIconKey)
  // Without icons from the caller, derive them by rewriting the links of this block
  val effectiveIconsByDestination = remember(iconsByDestination, block, remoteLinkRewriter) {
    if (iconsByDestination.isEmpty()) {
      remoteLinkRewriter.rewrite(listOf(block)).iconsByDestination
    } else {
      iconsByDestination
    }
  }

  // A caller's handler wins. By default a link is resolved to a review target, and that file's
  // diff opens only when the resolved id is non-blank, so unresolved links do nothing.
  val effectiveOnUrlClick = remember(viewModel, onUrlClick) {
    onUrlClick ?: { url: String ->
      val target = viewModel.resolveReviewMarkdownLinkTarget(url)
      if (target.targetId.isNotBlank()) {
        viewModel.openDiffForFile(target.targetId)
      }
    }
  }

  // Outer column with bottom padding separating consecutive blocks
  Column(
      modifier = Modifier.fillMaxWidth().padding(bottom = bottomPadding),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
  ) {
// Read the target of the currently active comment from the view model's comment controller.
    val activeComment by viewModel.commentController.activeComment.collectAsState()
    // Null when no comment is active, which leaves the highlight off.
    val activeCommentTargetId = activeComment?.targetId

    // Determine if this block is the active comment target. For blocks other than lists,
    // comments target the whole block (blockId or blockId_item_*). For list blocks, only
    // the block itself matches, so individual items keep their own highlighting.
    val isBlockCommentActive = when {
      activeCommentTargetId == blockId -> true
      // Example: for block id t1_block_0, an active target t1_block_0_item_2 highlights a
      // paragraph block but not a list block.
      block !is MarkdownBlock.ListBlock && activeCommentTargetId?.startsWith("${blockId}_item_") == true -> true
      else -> false
    }

    // The remembered lambda passed to hoverDebounce writes each hover change into isBlockHovered
    // for this block.
    CommentTargetHighlight(
        isActive = isBlockCommentActive,
        // Resolve size constraints explicitly to ensure full width drawing within the parent
        // column.
        modifier = hoverDebounce(
            Modifier.fillMaxWidth().testTag(testTag),
            blockId,
            remember { { hovered: Boolean -> isBlockHovered.value = hovered } },
        ),
    ) {
// Render the block content together with its comment controls.
StaticMarkdownBlockView(
    block = block,
    markdownStyling = markdownStyling,
    blockId = blockId,
    blockIdx = blockIdx,
    isHovered = isBlockHovered.value,
    commentsCount = commentThreads.size,
    draftCount = draftComments.count { d ->
        d.existingThreadId == null &&
            when (targetAnchorType) {
              // The button counts only new-comment drafts, so replies to an existing thread are
              // left out. IAR_CONTENT anchors match the block id exactly. Other anchor types also
              // count drafts on the block's items, unless the block is a list.
              CommentAnchor.TargetType.IAR_CONTENT -> d.targetId == blockId
              else -> {
                d.targetId == blockId ||
                    (block !is MarkdownBlock.ListBlock && d.targetId.startsWith("${blockId}_item_"))
              }
            }
      },
    isEditingBlock = isEditingThisBlock,
    onAddBlockCommentClick = { resolvedId: String -> onStartEditingBlock(resolvedId) },
    viewModel = viewModel,
    iconsByDestination = effectiveIconsByDestination,
    onUrlClick = effectiveOnUrlClick,
)
    }

    // Collect the comment threads and drafts attached to this block
    val blockThreads = remember(commentThreads, blockId, block) {
      // For a list block, only threads on the block itself are gathered here. Other blocks also
      // gather their item threads, matching the highlight and count rules above.
      if (block is MarkdownBlock.ListBlock) {
        commentThreads.filter { it.targetId == blockId }
      } else {
        commentThreads.filter { it.targetId == blockId || it.targetId.startsWith("${blockId}_item_") }
      }
    }
    // Draft replies to threads are excluded here; targetCommentThread receives them through
    // allDraftComments.
    val blockDrafts = remember(draftComments, blockId, block) {
      if (block is MarkdownBlock.ListBlock) {
        draftComments.filter { it.targetId == blockId && it.existingThreadId == null }
      } else {
        draftComments.filter { (it.targetId == blockId || it.targetId.startsWith("${blockId}_item_")) && it.existingThreadId == null }
      }
    }
    // Unlike isEditingThisBlock, a list block is the editing target only for its own id, so
    // editing one of its items does not open this block's editor section.
    val isEditingBlockTarget = if (block is MarkdownBlock.ListBlock) {
      activeEditingBlockId == blockId
    } else {
      activeEditingBlockId == blockId || (activeEditingBlockId != null && activeEditingBlockId.startsWith("${blockId}_item_"))
    }

// The block id is passed both as the comment target and as the block id. rawMarkdown falls back to
// fullMarkdown when the caller passes null.
MarkdownCommentsSection(
    blockId,
    blockId,
    block,
    rawMarkdown ?: fullMarkdown,
    targetAnchorType,
    blockThreads,
    blockDrafts,
    draftComments,
    isEditingBlockTarget,
    onStartEditingBlock,
    onCloseEditingBlock,
    viewModel,
)
  }
}

/**
 * Binds the start and close callbacks to the target id and supplies the new-comment anchors from
 * markdownCommentsAnchors. An 8dp spacer is drawn as the header above the comments.
 */
@Composable
private fun MarkdownCommentsSection(
    targetId: String,
    blockId: String,
    block: MarkdownBlock,
    rawMarkdown: String,
    targetAnchorType: CommentAnchor.TargetType,
    threads: List<CommentThread>,
    drafts: List<DraftComment>,
    allDraftComments: List<DraftComment>,
    isEditingTarget: Boolean,
    onStartEditing: (String) -> Unit,
    onCloseEditing: (String) -> Unit,
    viewModel: ChangeReviewViewModel,
    modifier: Modifier = Modifier,
) {
    // Remembered on callback and target, so TargetCommentsSection receives stable lambdas.
    val onStartEditingForTarget = remember(onStartEditing, targetId) { { onStartEditing(targetId) } }
    val onCloseEditingForTarget = remember(onCloseEditing, targetId) { { onCloseEditing(targetId) } }

    TargetCommentsSection(
        targetId = targetId,
        threads = threads,
        drafts = drafts,
        allDraftComments = allDraftComments,
        isEditingTarget = isEditingTarget,
        onStartEditing = onStartEditingForTarget,
        onCloseEditing = onCloseEditingForTarget,
        provideNewCommentAnchors = {
            markdownCommentsAnchors(targetId, blockId, block, rawMarkdown, targetAnchorType)
        },
        viewModel = viewModel,
        modifier = modifier,
        header = { Spacer(Modifier.height(8.dp)) },
    )
}

/**
 * Shows the comments of one target: its drafts, its threads, and, while the target is being
 * edited, an editor for either a new comment or one draft. editingDraftId picks the draft being
 * edited. createdDraftId tracks the draft the new-comment editor has saved so far.
 */
@Composable
internal fun TargetCommentsSection(
    targetId: String,
    threads: List<CommentThread>,
    drafts: List<DraftComment>,
    allDraftComments: List<DraftComment>,
    isEditingTarget: Boolean,
    onStartEditing: () -> Unit,
    onCloseEditing: () -> Unit,
    provideNewCommentAnchors: @Composable () -> List<CommentAnchor>,
    viewModel: ChangeReviewViewModel,
    modifier: Modifier = Modifier,
    header: (@Composable () -> Unit)? = null,
) {
    // Exits before any saveable state is created: a target with no drafts, no threads and no open
    // editor draws nothing.
    if (drafts.isEmpty() && !isEditingTarget && threads.isEmpty()) return

    // Keyed on the target id, so a different target starts with no edited and no created draft.
    val editingDraftId = rememberSaveable(targetId) { mutableStateOf<String?>(null) }
    val createdDraftId = rememberSaveable(targetId) { mutableStateOf<String?>(null) }

    // A draft is edited only while its target is. If the target is being edited and no draft is
    // chosen, the new-comment editor is shown instead.
    val activeEditingDraftId = if (isEditingTarget) editingDraftId.value else null
    val hasNewCommentEditor = isEditingTarget && activeEditingDraftId == null

    // Editor callbacks can run after later recompositions. Reading these states gives them current
    // values rather than the ones captured when the editor was composed.
    val currentIsEditingTarget = rememberUpdatedState(isEditingTarget)
    val currentHasNewCommentEditor = rememberUpdatedState(hasNewCommentEditor)

    // While the new-comment editor is open, the draft it created is shown by the editor, not in the list.
    val visibleDrafts = remember(drafts, createdDraftId.value, hasNewCommentEditor) {
        if (hasNewCommentEditor && createdDraftId.value != null) {
            drafts.filter { it.id != createdDraftId.value }
        } else {
            drafts
        }
    }

    // Checked again after filtering. For example, the target may be edited with a chosen draft
    // while drafts and threads are both empty, leaving nothing to draw.
    if (visibleDrafts.isEmpty() && !hasNewCommentEditor && threads.isEmpty()) return

    // The header is drawn only when there is content, so empty targets add no spacing.
    header?.invoke()
    DisableSelection {
        targetCommentsContent(
            modifier = modifier,
            visibleDrafts = visibleDrafts,
            activeEditingDraftId = activeEditingDraftId,
            viewModel = viewModel,
            createdDraftId = createdDraftId,
            editingDraftId = editingDraftId,
            onStartEditing = onStartEditing,
            hasNewCommentEditor = hasNewCommentEditor,
            provideNewCommentAnchors = provideNewCommentAnchors,
            targetId = targetId,
            threads = threads,
            onCloseEditing = onCloseEditing,
            currentIsEditingTarget = currentIsEditingTarget,
            drafts = drafts,
            currentHasNewCommentEditor = currentHasNewCommentEditor,
            allDraftComments = allDraftComments,
        )
    }
}

/**
 * Id for the editor of a new comment on a target: for target overview_block_2 it is
 * new_comment_overview_block_2.
 */
fun newCommentId(targetId: String): String = "new_comment_$targetId"

/** Diff viewer for one code element of a group, wired to navigation and review state. */
@Composable
internal fun ReviewContentSnippet(
    element: ContentPaneModel.Code,
    groupId: String,
    viewModel: ChangeReviewViewModel,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    activeEditingBlockId: String? = null,
    onToggleEditingBlock: (String?) -> Unit = {},
    onTargetLineInDiffViewport: ((LayoutCoordinates, Float) -> Unit)? = null,
) {
  val applyCurrentState = viewModel
  val reviewGroupId = groupId
  val reviewElement = element
  // Remembered on view model, group and element, so the diff viewer's select handler stays the
  // same lambda until one of these changes.
  val selectCurrentItem = remember(applyCurrentState, reviewGroupId, reviewElement) {
    { applyCurrentState.navigationController.selectNavigationEntry(
      reviewGroupId,
      reviewElement.id,
      false,
    ) }
  }
  // Sets every chunk of the element to the opposite of the element's own reviewed flag, so that
  // flag alone decides the direction.
  val toggleReviewed =
    remember(applyCurrentState, reviewElement) { { applyCurrentState.navigationController.setItemsReviewed(reviewElement.chunkIds, !reviewElement.isReviewed) } }
  ComposeDiffViewer(
    viewModel = viewModel,
    element = element,
    groupId = groupId,
    onSelect = selectCurrentItem,
    isSelected = isSelected,
    onToggleReviewed = toggleReviewed,
    modifier = modifier,
    activeEditingBlockId = activeEditingBlockId,
    onToggleEditingBlock = onToggleEditingBlock,
    onTargetLineInDiffViewport = onTargetLineInDiffViewport,
  )
}

/** 32dp circular progress indicator. */
@Composable
fun CircularProgressIndicatorBig(modifier: Modifier = Modifier) {
  CircularProgressIndicator(modifier = modifier.size(32.dp))
}

// Lays out the content pane at least MIN_CHANGE_REVIEW_WIDTH wide, scrolling horizontally when narrower.
@Composable
private fun contentPaneWithConstraints(modifier: Modifier, viewModel: ChangeReviewViewModel) {
  // maxWidth is the width the parent offers, and the content takes the larger of it and 600dp. A
  // 450dp pane lays out 600dp of content and scrolls the remaining 150dp horizontally; a 900dp
  // pane uses all 900dp and does not scroll.
  BoxWithConstraints(modifier = modifier.fillMaxHeight()) {
    val contentWidth = maxOf(MIN_CHANGE_REVIEW_WIDTH, maxWidth)

    HorizontallyScrollableContainer(modifier = Modifier.fillMaxSize()) {
      Box(
        modifier = Modifier.width(contentWidth).fillMaxHeight(),
        contentAlignment = Alignment.TopStart,
      ) {
        // Collected so the pane switches view whenever the selected group changes.
        val selectedGroupIdState =
          viewModel.navigationController.selectedNavigationGroupId
            .collectAsState()

        val selectedGroupId = selectedGroupIdState.value
        // A selected group switches to the group view. With none, every group is listed below the
        // overview, in a list whose scroll state is remembered only while no group is selected.
        if (selectedGroupId != null) {
          ContentForSelectedGroup(viewModel = viewModel)
        } else {
          val rightScrollState = rememberLazyListState()
          VerticallyScrollableContainer(
            scrollState = rightScrollState,
            modifier = Modifier.fillMaxSize(),
          ) {
            val groups by viewModel.navigationController.navigationGroups.collectAsState()
            ContentForAllGroups(
              viewModel = viewModel,
              groups = groups,
              rightScrollState = rightScrollState,
            )
          }
        }
      }
    }
  }
}

/**
 * Keys an item by the segment's own key and ignores the index, so a segment keeps its item state
 * when segments before it are added or removed. LazyColumn requires these keys to be unique.
 */
private fun segmentKey(index: Int, segment: ReviewCardSegment): Any = segment.key

/**
 * Called on each global positioning of the LazyColumn, so the stored coordinates follow the list's
 * latest placement.
 */
private fun updateViewportCoordinates(
  viewportCoordinates: MutableState<LayoutCoordinates?>,
  coordinates: LayoutCoordinates,
) {
  viewportCoordinates.value = coordinates
}

@Composable
private fun LazyItemScope.segmentProgressItem(segments: List<ReviewCardSegment>) {
  // With no cards, there is no spacing above the spinner, so it sits at the top of the list;
  // otherwise it keeps the usual gap from the last card.
  val cardSpacing = if (segments.isEmpty()) 0.dp else CARD_SPACING
  Box(
    modifier = Modifier
      .fillMaxWidth()
      .padding(top = cardSpacing)
      .testTag("ContentGroupProgressSpinner"),
    contentAlignment = Alignment.Center,
  ) {
    CircularProgressIndicatorBig()
  }
}

/**
 * Adds one item per card segment of the selected group and, while themes for that group are still
 * generating, a trailing spinner item. No segment items are added when no group is selected.
 */
private fun LazyListScope.contentGroupItems(
  selectedGroupIdState: State<String?>,
  segments: List<ReviewCardSegment>,
  viewModel: ChangeReviewViewModel,
  onToggleEditingBlock: (String?) -> Unit,
  selectedDiffCoordinates: MutableState<LayoutCoordinates?>,
  pendingTargetLineScroll: MutableState<PendingTargetLineScroll?>,
  selectedItemIdState: State<String?>,
  activeEditingBlockIdState: MutableState<String?>,
  progressStatus: State<ReviewGenerationProgress>,
  inProgressGroupIds: State<Set<String>>,
) {
  selectedGroupIdState.value?.let { selectedGroupId ->
    itemsIndexed(segments, key = { i, s -> segmentKey(i, s) }) { _, segment ->
      ReviewCardSegmentContent(
        segment = segment,
        groupId = selectedGroupId,
        viewModel = viewModel,
        selectedItemId = selectedItemIdState.value,
        activeEditingBlockId = activeEditingBlockIdState.value,
        onToggleEditingBlock = onToggleEditingBlock,
        onSelectedItemPositioned = { selectedDiffCoordinates.value = it },
        onTargetLineInDiffViewport = { coordinates, lineCenterY ->
          viewModel.navigationController.targetHighlight.value?.let {
            // Records the reported line only while a target highlight exists. It is tagged with
            // that highlight's trigger id, so ContentForSelectedGroup can drop it if the highlight
            // changes before the scroll runs.
            pendingTargetLineScroll.value = PendingTargetLineScroll(it.triggerId, coordinates, lineCenterY)
          }
        },
      )
    }
  }
  // Shows a spinner while themes for the selected group are still being generated.
  if (
    progressStatus.value.isThemeGenerationPhase() &&
      selectedGroupIdState.value in inProgressGroupIds.value
  ) {
    // The spinner comes after all segments, so the segment indices used for scrolling are
    // unchanged.
    item(key = "ContentGroupProgressSpinner") { segmentProgressItem(segments) }
  }
}

@Composable
private fun BoxScope.contentForSelectedGroupBody(
  lazyListState: LazyListState,
  selectedGroupIdState: State<String?>,
  segments: List<ReviewCardSegment>,
  selectedItemIdState: State<String?>,
  activeEditingBlockIdState: MutableState<String?>,
  viewModel: ChangeReviewViewModel,
  onToggleEditingBlock: (String?) -> Unit,
  selectedDiffCoordinates: MutableState<LayoutCoordinates?>,
  pendingTargetLineScroll: MutableState<PendingTargetLineScroll?>,
  progressStatus: State<ReviewGenerationProgress>,
  inProgressGroupIds: State<Set<String>>,
  viewportCoordinates: MutableState<LayoutCoordinates?>,
) {
  // The list's coordinates serve as the outer viewport, both for centring a target line and for
  // deciding whether the selected diff is visible.
  LazyColumn(
    modifier =
      Modifier
        .fillMaxSize()
        .onGloballyPositioned { updateViewportCoordinates(viewportCoordinates, it) }
        .testTag("SelectedGroupLazyColumn"),
    state = lazyListState,
    contentPadding = PaddingValues(20.dp),
  ) {
    contentGroupItems(
      selectedGroupIdState,
      segments,
      viewModel,
      onToggleEditingBlock,
      selectedDiffCoordinates,
      pendingTargetLineScroll,
      selectedItemIdState,
      activeEditingBlockIdState,
      progressStatus,
      inProgressGroupIds,
    )
  }
}

private val ignoreSnippetString: (String) -> Unit = {}

private val noOpStringCallback: (String) -> Unit = {}

private val noOpCoordinatesCallback: (LayoutCoordinates) -> Unit = {}

/**
 * Link handler that ContentPane provides through LocalOnUrlClick.
 */
private fun navigateToUrl(viewModel: ChangeReviewViewModel, url: String) {
  viewModel.navigateToTarget(url)
}

@Composable
private fun reviewTextSnippetBody(
  processedMarkdown: ProcessedMarkdown,
  element: ContentPaneModel.Text,
  linkifiedMarkdown: String,
  markdownStyling: MarkdownStyling,
  activeEditingBlockId: String?,
  onToggleEditingBlock: (String?) -> Unit,
  viewModel: ChangeReviewViewModel,
  onUrlClick: (String) -> Unit,
  commentThreadsState: State<List<CommentThread>>,
  draftCommentsState: State<List<DraftComment>>,
) {
  Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
    // Block ids combine the element id and the block index; element t1's third block is
    // t1_block_2. Comment threads and drafts target these ids, and key() keeps each block's
    // remembered state tied to its id.
    processedMarkdown.blocks.forEachIndexed { index, block ->
      val blockKey = "${element.id}_block_$index"
      key(blockKey) {
        // rawMarkdown is the element's markdown before linkification, while fullMarkdown is the
        // linkified text the blocks were parsed from.
        CommentableMarkdownBlockView(
          blockId = blockKey,
          blockIdx = index,
          block = block,
          fullMarkdown = linkifiedMarkdown,
          markdownStyling = markdownStyling,
          commentThreads = commentThreadsState.value,
          draftComments = draftCommentsState.value,
          activeEditingBlockId = activeEditingBlockId,
          onToggleEditingBlock = onToggleEditingBlock,
          viewModel = viewModel,
          targetAnchorType = CommentAnchor.TargetType.AI_TEXT,
          testTag = "WalkthroughTextBlock_${element.id}_$index",
          onUrlClick = onUrlClick,
          rawMarkdown = element.markdown,
          iconsByDestination = processedMarkdown.iconsByDestination,
        )
      }
    }
  }
}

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
  return layout(0, 0) {
    val x = if (placeAtStart) 0 else -placeable.width
    placeable.place(x, -placeable.height)
  }
}

/** Link handler of the overview: opens the target of a clicked link. */
private fun navigateToLink(viewModel: ChangeReviewViewModel, url: String) {
  viewModel.navigateToTarget(url)
}

/** Toggles [id] as the block being edited: toggling the active block again closes it. */
private fun toggleEditingBlock(activeEditingBlockId: MutableState<String?>, id: String) {
  activeEditingBlockId.value = if (activeEditingBlockId.value == id) null else id
}

/**
 * Renders the overview description as commentable blocks with ids overview_block_0,
 * overview_block_1 and so on, anchored as OVERVIEW_BLOCK. Unlike text snippets, these blocks are
 * not wrapped in key(), so their remembered state follows their position.
 */
@Composable
internal fun OverviewBlocks(
    processedMarkdown: ProcessedMarkdown,
    linkifiedDescription: String,
    markdownStyling: MarkdownStyling,
    onToggleEditingBlock: (String?) -> Unit,
    viewModel: ChangeReviewViewModel,
    localReviewDescription: String?,
    commentThreads: List<CommentThread>,
    draftComments: List<DraftComment>,
    activeEditingBlockId: String?,
) {
  Column {
    // One commentable view per rendered markdown block of the overview.
    processedMarkdown.blocks.forEachIndexed { index, block ->
      val onNavigateToLink = remember(viewModel) { { url: String -> navigateToLink(viewModel, url) } }
      // rawMarkdown is the description before linkification; the blocks themselves come from the
      // linkified text.
      CommentableMarkdownBlockView(
          blockId = "overview_block_$index",
          blockIdx = index,
          block = block,
          fullMarkdown = linkifiedDescription,
          markdownStyling = markdownStyling,
          commentThreads = commentThreads,
          draftComments = draftComments,
          activeEditingBlockId = activeEditingBlockId,
          onToggleEditingBlock = onToggleEditingBlock,
          viewModel = viewModel,
          targetAnchorType = CommentAnchor.TargetType.OVERVIEW_BLOCK,
          testTag = "OverviewBlock_$index",
          onUrlClick = onNavigateToLink,
          rawMarkdown = localReviewDescription,
          iconsByDestination = processedMarkdown.iconsByDestination,
      )
    }
  }
}

/**
 * Row for staging remote comments: the provider icon when there is one, followed by a label that
 * depends on the staging state.
 */
@Composable
internal fun StagingRemoteCommentsHeader(
    providerIconKey: IconKey?,
    isStagingRemoteComments: State<Boolean>,
) {
  Row(
      horizontalArrangement = Arrangement.spacedBy(6.dp),
      verticalAlignment = Alignment.CenterVertically) {
    if (providerIconKey != null) {
      Icon(
          key = providerIconKey,
          contentDescription = null,
          modifier = Modifier.size(14.dp).testTag("StageRemoteCommentsProviderIcon"),
      )
    }
    // Reading isStagingRemoteComments.value here makes the row recompose when staging starts or
    // ends.
    Text(
        text =
            if (isStagingRemoteComments.value) {
              ChangeReviewBundle.message("change.review.suggestions.staging")
            } else {
              ChangeReviewBundle.message("change.review.suggestions.stage.selected")
            })
  }
}

private fun toggleIfInactive(
    activeEditingBlockId: String,
    onToggleEditingBlock: (String?) -> Unit,
    id: String,
) {
  if (activeEditingBlockId != id) {
    onToggleEditingBlock(id)
  }
}

private fun toggleIfActive(
    activeEditingBlockId: String,
    onToggleEditingBlock: (String?) -> Unit,
    id: String,
) {
  if (activeEditingBlockId == id) {
    onToggleEditingBlock(id)
  }
}

// Navigation is skipped once the project is gone or disposed.
private fun navigateIfProjectOpen(viewModel: ChangeReviewViewModel, url: String) {
  if (viewModel.project != null && !viewModel.project.isDisposed) {
    viewModel.navigateToTarget(url)
  }
}

private fun hoverChanged(isBlockHovered: MutableState<Boolean>, hovered: Boolean) {
  isBlockHovered.value = hovered
}


/** Editor shown while an existing draft of the target is being edited. */
@Composable
private fun EditDraftEditor(
    draft: DraftComment,
    viewModel: ChangeReviewViewModel,
    editingDraftId: MutableState<String?>,
    onCloseEditing: () -> Unit,
    currentIsEditingTarget: androidx.compose.runtime.State<Boolean>,
) {
    // Primary submit saves the draft in place. Starting a thread turns the draft into a thread and
    // drops it. Cancel only closes the editor and leaves the draft as it was. Text changes are
    // saved to the same draft as they arrive, and if the target is no longer being edited by then,
    // the edited draft id is cleared as well.
    ChangeReviewCommentEditor(
        onPrimarySubmit = { text ->
            submitDraftEdit(viewModel, draft, onCloseEditing, editingDraftId, text)
        },
        onStartThread = { text ->
            submitDraftChange(viewModel, draft, onCloseEditing, editingDraftId, text)
        },
        onCancel = {
            cancelDraftEdit(onCloseEditing, editingDraftId)
        },
        initialText = draft.text,
        onInitialTextChange = { text ->
            viewModel.commentController.saveDraft(draft.targetId, draft.anchors, text, draftId = draft.id)
            if (!currentIsEditingTarget.value) editingDraftId.value = null
        },
        onCancelInitialThread = {
            if (!currentIsEditingTarget.value) editingDraftId.value = null
        },
    )
}

/** Editor for a new comment on the target, backed by the draft that was created for it. */
@Composable
private fun NewCommentEditor(
    drafts: List<DraftComment>,
    viewModel: ChangeReviewViewModel,
    targetId: String,
    anchors: List<CommentAnchor>,
    createdDraftId: MutableState<String?>,
    onCloseEditing: () -> Unit,
    currentHasNewCommentEditor: State<Boolean>,
) {
    // The editor starts from the text of the draft it has created so far, or from empty text
    // before the first save.
    val activeDraft = drafts.firstOrNull { it.id == createdDraftId.value }
    val initialText = activeDraft?.text ?: ""
    // Each text change saves with the tracked id, which is null before the first save, and keeps
    // the returned draft's id so later saves go to the same draft. Submitting saves and stops
    // tracking, so the draft then shows among the target's cards. Starting a thread removes the
    // tracked draft, and so does cancelling.
    ChangeReviewCommentEditor(
        onPrimarySubmit = { text ->
            val id = createdDraftId.value
            viewModel.commentController.saveDraft(targetId, anchors, text, draftId = id)
            createdDraftId.value = null
            onCloseEditing()
        },
        onStartThread = { text ->
            viewModel.commentController.createThread(targetId, anchors, text)
            createdDraftId.value?.let { viewModel.commentController.removeDraft(it) }
            createdDraftId.value = null
            onCloseEditing()
        },
        onCancel = {
            createdDraftId.value?.let { viewModel.commentController.removeDraft(it) }
            createdDraftId.value = null
            onCloseEditing()
        },
        initialText = initialText,
        onInitialTextChange = { text ->
            val id = createdDraftId.value
            val saved =
                viewModel.commentController.saveDraft(
                    targetId,
                    anchors,
                    text,
                    draftId = id,
                )
            // Keep tracking the saved draft only while the new comment editor is still shown.
            createdDraftId.value = if (currentHasNewCommentEditor.value) saved.id else null
        },
        onCancelInitialThread = {
            createdDraftId.value?.let { viewModel.commentController.removeDraft(it) }
            createdDraftId.value = null
        },
    )
}

/**
 * Stops tracking any new-comment draft and picks this draft before opening the target's editor.
 * When the target becomes edited, activeEditingDraftId is already this draft, so no new-comment
 * editor appears.
 */
private fun startDraftEditing(
    onStartEditing: () -> Unit,
    createdDraftId: MutableState<String?>,
    editingDraftId: MutableState<String?>,
    id: String,
) {
    createdDraftId.value = null
    editingDraftId.value = id
    onStartEditing()
}

/**
 * Clears createdDraftId when the removed draft is the one the new-comment editor tracks, so that
 * editor does not keep saving to a removed id.
 */
private fun removeDraft(
    viewModel: ChangeReviewViewModel,
    createdDraftId: MutableState<String?>,
    id: String,
) {
    viewModel.commentController.removeDraft(id)
    if (createdDraftId.value == id) {
        createdDraftId.value = null
    }
}

private fun sendThreadReply(
    viewModel: ChangeReviewViewModel,
    threadId: String,
    text: String,
    action: CommentAction,
) {
    viewModel.commentController.sendThreadReply(threadId, text, action)
}

/**
 * Forwards to the comment controller; targetCommentThread wraps this and reopenThread in
 * remembered callbacks.
 */
private fun resolveThread(viewModel: ChangeReviewViewModel, threadId: String) {
    viewModel.commentController.resolveThread(threadId)
}

private fun reopenThread(viewModel: ChangeReviewViewModel, threadId: String) {
    viewModel.commentController.reopenThread(threadId)
}

private fun saveDraftReplyHandler(
    viewModel: ChangeReviewViewModel,
    threadId: String,
    text: String,
    draftId: String?,
) {
    viewModel.commentController.saveDraftReply(threadId, text, draftId)
}

private fun removeDraftHandler(viewModel: ChangeReviewViewModel, draftId: String) {
    viewModel.commentController.removeDraft(draftId)
}

/** Sends a reply to the thread [threadId] with the chosen [action]. */
private fun commentActionHandler(viewModel: ChangeReviewViewModel, threadId: String, text: String, action: CommentAction) {
    viewModel.commentController.sendThreadReply(threadId, text, action)
}

/** Saves the edited [draft] with [text] in place, then leaves editing. */
private fun submitDraftEdit(
    viewModel: ChangeReviewViewModel,
    draft: DraftComment,
    onCloseEditing: () -> Unit,
    editingDraftId: MutableState<String?>,
    text: String,
) {
    // Saves with the draft's own target and anchors, so editing changes only the text.
    viewModel.commentController.saveDraft(draft.targetId, draft.anchors, text, draftId = draft.id)
    cancelDraftEdit(onCloseEditing, editingDraftId)
}

/** Starts a thread on the [draft]'s target with [text] and drops the draft, then leaves editing. */
private fun submitDraftChange(
    viewModel: ChangeReviewViewModel,
    draft: DraftComment,
    onCloseEditing: () -> Unit,
    editingDraftId: MutableState<String?>,
    text: String,
) {
    // The thread keeps the draft's target and anchors, and the draft is removed after the thread
    // is created.
    viewModel.commentController.createThread(draft.targetId, draft.anchors, text)
    viewModel.commentController.removeDraft(draft.id)
    cancelDraftEdit(onCloseEditing, editingDraftId)
}

/** Leaves editing a draft: no draft is edited any more and the editor closes. */
private fun cancelDraftEdit(onCloseEditing: () -> Unit, editingDraftId: MutableState<String?>) {
    // Cleared before closing, so the next time the target is edited the new-comment editor opens
    // rather than this draft's editor.
    editingDraftId.value = null
    onCloseEditing()
}

// Renders a single comment thread card and wires its callbacks to the view model.
@Composable
private fun targetCommentThread(
    thread: CommentThread,
    viewModel: ChangeReviewViewModel,
    draftReplies: List<DraftReplyState>,
) {
    // Each handler is remembered per view model, so CommentThreadCard receives the same lambdas
    // across recompositions.
    val onCommentSubmit: (String, String, CommentAction) -> Unit =
        remember(viewModel) {
            { threadId, text, action -> commentActionHandler(viewModel, threadId, text, action) }
        }
    val onToggleThreadCollapse: (String) -> Unit =
        remember(viewModel) { { threadId -> resolveThread(viewModel, threadId) } }
    val onDeleteComment: (String) -> Unit =
        remember(viewModel) { { commentId -> reopenThread(viewModel, commentId) } }
    val onSaveDraftReply: (String, String, String?) -> Unit =
        remember(viewModel) { { threadId, text, draftId ->
            saveDraftReplyHandler(viewModel, threadId, text, draftId)
        } }
    val onRemoveDraft: (String) -> Unit =
        remember(viewModel) { { draftId -> removeDraftHandler(viewModel, draftId) } }
    // The collapse toggle resolves the thread, selecting a thread id reopens it, and draft replies
    // are saved or removed through the comment controller. The draftReplies list comes from the
    // caller.
    CommentThreadCard(
        thread = thread,
        onCommentSubmit = onCommentSubmit,
        onThreadCollapsedToggle = onToggleThreadCollapse,
        onSelectThreadId = onDeleteComment,
        onDraftReplyChange = onSaveDraftReply,
        onRemoveDraft = onRemoveDraft,
        draftReplies = draftReplies,
    )
}


/** A scroll to a highlighted line, waiting until no item scroll runs: the highlight's [triggerId], the diff viewport and the line's centre in it. */
private data class PendingTargetLineScroll(
  val triggerId: Long,
  val diffViewportCoordinates: LayoutCoordinates,
  val lineCenterY: Float,
)

/**
 * Scrolls [lazyListState] to the segment holding a request's item (the first one when it has none),
 * flagging [itemScrollAnimating] meanwhile, then consumes the request.
 */
private fun scrollRequestCollector(
  navigationController: ChangeReviewNavigationController,
  lazyListState: LazyListState,
  itemScrollAnimating: MutableState<Boolean>,
  visibleElements: State<List<ContentPaneModel>>,
): suspend (ScrollRequest) -> Unit = { request ->
  val segments = visibleElements.value.groupBySubgroup().toCardSegments()
  val index = request.itemId
    ?.let { id -> segments.indexOfFirst { it.codeElement?.chunkIds?.contains(id) == true } }
    ?.takeIf { it >= 0 } ?: 0
  itemScrollAnimating.value = true
  try {
    // The flag is cleared in finally, so a scroll cancelled by a newer request still lets the
    // deferred line scroll run. For the index: if itemId c7 is in the chunks of the fourth
    // segment, the list scrolls to index 3; with no id, or an id found nowhere, it scrolls to
    // index 0.
    lazyListState.animateScrollToItem(index)
  } finally {
    itemScrollAnimating.value = false
  }
  navigationController.consumeScrollRequest(request)
}

/** The anchor of a new comment on the Markdown block [blockId] of [targetId]: the block's target type. */
private fun markdownCommentsAnchors(
  targetId: String,
  blockId: String,
  block: MarkdownBlock,
  rawMarkdown: String,
  targetAnchorType: CommentAnchor.TargetType,
): List<CommentAnchor> = listOf(CommentAnchor(targetType = targetAnchorType))

/**
 * The comments of [targetId]: each draft (in an editor while edited, else as a card), each thread,
 * and the new-comment editor while it is open.
 */
@Composable
private fun targetCommentsContent(
  modifier: Modifier,
  visibleDrafts: List<DraftComment>,
  activeEditingDraftId: String?,
  viewModel: ChangeReviewViewModel,
  createdDraftId: MutableState<String?>,
  editingDraftId: MutableState<String?>,
  onStartEditing: () -> Unit,
  hasNewCommentEditor: Boolean,
  provideNewCommentAnchors: @Composable () -> List<CommentAnchor>,
  targetId: String,
  threads: List<CommentThread>,
  onCloseEditing: () -> Unit,
  currentIsEditingTarget: State<Boolean>,
  drafts: List<DraftComment>,
  currentHasNewCommentEditor: State<Boolean>,
  allDraftComments: List<DraftComment>,
) {
  // Drafts come first, then threads, then the new-comment editor at the bottom. Each entry is
  // keyed by its id, so an editor keeps its state as other entries come and go.
  Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
    visibleDrafts.forEach { draft ->
      key(draft.id) {
        if (draft.id == activeEditingDraftId) {
          EditDraftEditor(draft, viewModel, editingDraftId, onCloseEditing, currentIsEditingTarget)
        } else {
          DraftCommentCard(
            draft,
            onEdit = { startDraftEditing(onStartEditing, createdDraftId, editingDraftId, it) },
            onRemove = { removeDraft(viewModel, createdDraftId, it) },
          )
        }
      }
    }
    threads.forEach { thread ->
      key(thread.id) {
        // Each thread gets its draft replies, taken from all drafts of the review rather than only
        // this target's drafts.
        targetCommentThread(thread, viewModel, allDraftComments.filter { it.existingThreadId == thread.id })
      }
    }
    if (hasNewCommentEditor) {
      // Anchors are requested only while the new-comment editor is shown.
      NewCommentEditor(
        drafts, viewModel, targetId, provideNewCommentAnchors(), createdDraftId, onCloseEditing,
        currentHasNewCommentEditor,
      )
    }
  }
}

/**
 * One Markdown block of the review with its comment button: the button shows while the block is
 * hovered, edited or has comments ([commentsCount] threads, [draftCount] drafts) and opens the
 * block's comment editor.
 */
@Composable
private fun StaticMarkdownBlockView(
  block: MarkdownBlock,
  markdownStyling: MarkdownStyling,
  blockId: String,
  blockIdx: Int,
  isHovered: Boolean,
  commentsCount: Int,
  draftCount: Int,
  isEditingBlock: Boolean,
  onAddBlockCommentClick: (String) -> Unit,
  viewModel: ChangeReviewViewModel,
  iconsByDestination: Map<String, KnownIcon>,
  onUrlClick: (String) -> Unit,
) {
  // The renderer is rebuilt only when the styling, icons or click handler change, which is why
  // callers remember those values.
  val renderer = remember(markdownStyling, iconsByDestination, onUrlClick) {
    ChangeReviewMarkdownBlockRenderer(markdownStyling, iconsByDestination, onUrlClick)
  }
  Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
    // The block takes the remaining width, keeping the comment button at the end of the row.
    Box(Modifier.weight(1f)) { renderer.render(listOf(block), true, onUrlClick, Modifier) }
    // The button shows the total of threads and new drafts; 2 threads and 1 draft read 3. With
    // none, it reads + and appears only on hover or while the block is being edited.
    val count = commentsCount + draftCount
    if (isHovered || isEditingBlock || count > 0) {
      OutlinedButton(
        onClick = { onAddBlockCommentClick(blockId) },
        modifier = Modifier.testTag("AddBlockComment_$blockId"),
      ) {
        Text(if (count > 0) "$count" else "+")
      }
    }
  }
}

/**
 * Every group at once, shown while no group is selected: the review's overview first, then each
 * group's title, in one list scrolled by [rightScrollState]. A click on a title selects the group.
 */
@Composable
private fun ContentForAllGroups(
  viewModel: ChangeReviewViewModel,
  groups: List<NavigationPaneModel.GroupEntry>,
  rightScrollState: LazyListState,
) {
  LazyColumn(
    modifier = Modifier.fillMaxSize().testTag("AllGroupsLazyColumn"),
    state = rightScrollState,
    contentPadding = PaddingValues(20.dp),
  ) {
    // The overview is the first item under a fixed key, followed by one title per group keyed by
    // the group id.
    item(key = "overview") { ContentForOverview(viewModel) }
    // Clicking a title selects the group with no item, which makes contentPaneWithConstraints
    // switch to ContentForSelectedGroup.
    items(groups, key = { it.id }) { group ->
      Text(
        group.title,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(top = CARD_SPACING).testTag("GroupTitle_${group.id}")
          .clickable { viewModel.navigationController.selectNavigationEntry(group.id, null) },
      )
    }
  }
}

/**
 * The diff of one code element: its file (a click selects the element and opens the file), a
 * reviewed checkbox, and the chunk's lines, added ones green and removed ones red.
 */
@Composable
private fun ComposeDiffViewer(
  viewModel: ChangeReviewViewModel,
  element: ContentPaneModel.Code,
  groupId: String,
  onSelect: () -> Unit,
  isSelected: Boolean,
  onToggleReviewed: () -> Unit,
  modifier: Modifier = Modifier,
  activeEditingBlockId: String? = null,
  onToggleEditingBlock: (String?) -> Unit = {},
  onTargetLineInDiffViewport: ((LayoutCoordinates, Float) -> Unit)? = null,
) {
  Column(modifier.fillMaxWidth().testTag("ComposeDiffViewer_${element.id}")) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
      FileIcon(element.fileName)
      // A click on the file name selects the element and then opens the file's diff; a click on
      // the diff lines below only selects the element.
      Text(
        element.fileName,
        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
        modifier = Modifier.clickable { onSelect(); viewModel.openDiffForFile(element.filePath) },
      )
      ImportanceBadge(element.importance)
      Spacer(Modifier.weight(1f))
      // The checkbox shows the element's reviewed flag and delegates the change to
      // onToggleReviewed, which flips every chunk of the element.
      org.jetbrains.jewel.ui.component.Checkbox(checked = element.isReviewed, onCheckedChange = { onToggleReviewed() })
      Text("Reviewed")
    }
    // The card's narration and cross-change links, from the narration controller; while a step
    // plays, the card shows that step's diff.
    val narrationController = viewModel.narrationController
    val cardKey = remember(groupId, element.id) { GroupAndElementId(groupId, element.id) }
    // Restarts when the card or its diff changes, so narration is requested again for new diff
    // text; cross links are requested on each start as well.
    LaunchedEffect(cardKey, element.diffChunk) {
      narrationController.requestCrossLinks()
      narrationController.requestNarration(cardKey, element)
    }
    val narrations by narrationController.narrations.collectAsState()
    val whitespaceOverrides by narrationController.ignoreWhitespaceOverrides.collectAsState()
    val currentPlayback by narrationController.playback.collectAsState()
    // Whitespace handling is chosen per card. The overrides are collected, so a change to them
    // re-evaluates this choice and the narration picked for it.
    val ignoreWhitespace = narrationController.isIgnoreWhitespace(cardKey, whitespaceOverrides)
    val narration = narrationController.narrationFor(cardKey, ignoreWhitespace, narrations, element.diffChunk)
    // Playback is shown only when it belongs to this card and was started in the same whitespace
    // mode as the narration now shown.
    val playback = currentPlayback?.takeIf { it.key == cardKey && it.ignoreWhitespace == ignoreWhitespace }
    val links by narrationController.crossLinks.collectAsState()
    val subjects by narrationController.crossLinkSubjects.collectAsState()
    val moveDiffs by narrationController.crossLinkDiffs.collectAsState()
    // A cross link whose other end is found as a card selects that card's group and element; links
    // to cards that are not found do nothing.
    DiffNarrationBar(
      elementId = element.id,
      narration = narration,
      playback = playback,
      crossLinks = remember(element, links, subjects, moveDiffs) { narrationController.crossLinksFor(element, links, subjects, moveDiffs) },
      onPlay = { narrationController.play(cardKey, ignoreWhitespace) },
      onNext = narrationController::next,
      onPrevious = narrationController::previous,
      onStop = narrationController::stop,
      onCrossLinkClick = { link ->
        narrationController.findCard(link.other)?.let { viewModel.navigationController.selectNavigationEntry(it.groupId, it.elementId) }
      },
      modifier = Modifier.padding(top = 6.dp),
    )
    // While this card plays, the step's diff replaces the chunk. If the narration is not Ready, or
    // the step index has no diff, the element's own chunk is shown.
    val shownDiff = playback?.let { (narration as? CardNarrationState.Ready)?.stepDiffs?.getOrNull(it.stepIndex) } ?: element.diffChunk
    Spacer(Modifier.height(6.dp))
    SelectionContainer {
      Column(Modifier.fillMaxWidth().clickable { onSelect() }) {
        // Each line is tinted by its first character, + for added and - for removed; every other
        // line has a transparent background.
        shownDiff.lines().forEach { line ->
          val background = when {
            line.startsWith("+") -> androidx.compose.ui.graphics.Color(0x3328A745)
            line.startsWith("-") -> androidx.compose.ui.graphics.Color(0x33D73A49)
            else -> androidx.compose.ui.graphics.Color.Transparent
          }
          Text(
            line,
            style = JewelTheme.editorTextStyle,
            modifier = Modifier.fillMaxWidth().background(background),
          )
        }
      }
    }
  }
}
