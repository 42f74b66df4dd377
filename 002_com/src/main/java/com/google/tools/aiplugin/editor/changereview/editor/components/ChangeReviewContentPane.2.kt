package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.groupBySubgroup
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.toCardSegments
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import org.jetbrains.jewel.ui.component.VerticallyScrollableContainer

@Composable
fun ContentForSelectedGroup(viewModel: ChangeReviewViewModel) {
    val selectedGroupId by viewModel.navigationController.selectedNavigationGroupId.collectAsState()
    val visibleElements by viewModel.navigationController.contentPanelElements.collectAsState()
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
    val viewportCoordinates = remember { mutableStateOf<LayoutCoordinates?>(null) }
    // Coordinates from the previous item must not be measured against the new selection.
    val selectedDiffCoordinates = remember(selectedGroupId, selectedItemId) {
        // Reset whenever the selected group or item changes.
        mutableStateOf<LayoutCoordinates?>(null)
    }
    val pendingTargetLineScroll = remember(selectedGroupId) {
        mutableStateOf<PendingTargetLineScroll?>(null)
    }
    val itemScrollAnimating = remember(selectedGroupId) { mutableStateOf(false) }
    val activeEditingBlockId = remember(selectedGroupId) { mutableStateOf<String?>(null) }

    // Remembered per group so the callback writes to that group's editing-block state.
    val collapsibleCallback = remember(selectedGroupId) {
        { id: String -> activeEditingBlockId.value = id }
    }
    VerticallyScrollableContainer(
        scrollState = lazyListState,
        modifier = Modifier.fillMaxSize(),
    ) {
        scrollableContent(
            lazyListState = lazyListState,
            selectedGroupId = selectedGroupId,
            segments = segments,
            selectedItemId = selectedItemId,
            activeEditingBlockId = activeEditingBlockId,
            viewModel = viewModel,
            collapsibleCallback = collapsibleCallback,
            selectedDiffCoordinates = selectedDiffCoordinates,
            pendingTargetLineScroll = pendingTargetLineScroll,
            generationProgressStatus = generationProgress,
            inProgressGenerationGroupIds = inProgressGenerationGroupIds,
            scrollableViewportCoordinates = viewportCoordinates,
        )
    }

    val groupId = selectedGroupId
    // Follow the scroll requests that target the selected group.
    LaunchedEffect(groupId) {
        val navigationController = viewModel.navigationController
        // collectLatest cancels a running scroll when a newer request for this group arrives.
        navigationController.scrollRequest
            .filterNotNull()
            .filter { it.groupId == groupId }
            .collectLatest(
                scrollRequestCollector(
                    navigationController,
                    lazyListState,
                    itemScrollAnimating,
                    visibleElements,
                )
            )
    }

    // Collected as state so the deferred scroll effect relaunches once a request clears.
    val currentScrollRequest by viewModel.navigationController.scrollRequest.collectAsState()
    // Perform the deferred target-highlight scroll only when no higher-priority scroll is active.
    LaunchedEffect(
        pendingTargetLineScroll.value,
        itemScrollAnimating.value,
        currentScrollRequest,
    ) {
        val pendingScroll = pendingTargetLineScroll.value ?: return@LaunchedEffect
        // Reads the flow's current value too, because the collected state only updates on
        // recomposition.
        if (itemScrollAnimating.value ||
            currentScrollRequest != null ||
            viewModel.navigationController.scrollRequest.value != null
        ) {
            return@LaunchedEffect
        }
        // If the target highlight was cleared or replaced, there is no active trigger to
        // scroll for. Clear and bail.
        val currentHighlight = viewModel.navigationController.targetHighlight.value
        // Clearing the pending scroll here keeps it from firing once the effect's keys change.
        if (currentHighlight == null || currentHighlight.triggerId != pendingScroll.triggerId) {
            pendingTargetLineScroll.value = null
            return@LaunchedEffect
        }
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
    // Null when no item is selected or no segment's code element contains it.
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
        // There is nothing to watch once the selection is already inactive or has no segment.
        if (groupId == null ||
            itemId == null ||
            selectedSegmentKey == null ||
            isNavigationSelectionInactive
        ) {
            return@LaunchedEffect
        }
        // Waits until the selected segment has been visible, then until it stops being visible. If
        // it never becomes visible, this suspends until a key changes and restarts the effect.
        snapshotFlow {
            val layoutInfo = lazyListState.layoutInfo
            val segment = layoutInfo.visibleItemsInfo.firstOrNull { it.key == selectedSegmentKey }
            // Counts a partly visible segment. Offset -100 with size 150 still overlaps a viewport
            // starting at 0.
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
        viewModel.navigationController.markNavigationSelectionInactive()
    }
}

suspend fun scrollOuterViewportToTargetLine(
    lazyListState: LazyListState,
    viewportCoordinates: LayoutCoordinates?,
    diffViewportCoordinates: LayoutCoordinates?,
    lineCenterY: Float,
) {
    // Missing or detached coordinates make this a silent no-op.
    val viewport = viewportCoordinates ?: return
    val diffViewport = diffViewportCoordinates ?: return
    if (!viewport.isAttached || !diffViewport.isAttached) return
    val diffTopInOuterViewport = viewport
        .localPositionOf(diffViewport, Offset.Zero)
        .y
    // Distance that would put the target line at the viewport's vertical centre. With the diff top
    // at 400, lineCenterY 50 and a 600 px viewport, this is 400 + 50 - 300 = 150 px of forward
    // scroll.
    val forwardDelta = diffTopInOuterViewport + lineCenterY - viewport.size.height / 2f
    var consumed = 0f
    var remaining = forwardDelta
    var previousScrollAttemptDelta = forwardDelta
    // At most three attempts, since the layout can shift while scrolling and leave a residual.
    repeat(3) {
        // Within 1 px counts as on target, so no further attempt scrolls.
        if (kotlin.math.abs(remaining) <= 1f) return@repeat
        val settleScroll = Animatable(0f)
        val consumedBeforeAttempt = consumed
        settleScroll.animateTo(
            targetValue = remaining,
            animationSpec =
                if (it == 0) {
                    // Only the first attempt animates; later attempts snap to correct whatever the
                    // first left over.
                    spring(stiffness = Spring.StiffnessMediumLow)
                } else {
                    snap()
                },
        ) {
            // The animated value is cumulative from 0, so only the part not yet dispatched is
            // sent. dispatchRawDelta reports what the list actually consumed, which can be less at
            // a list bound.
            val delta = value - consumed
            val appliedDelta = lazyListState.dispatchRawDelta(delta)
            consumed += appliedDelta
        }
        // Recomputed against the original total rather than the last target, so partial
        // consumption carries over.
        remaining = forwardDelta - consumed
        val scrollAttemptDelta = consumed - consumedBeforeAttempt
        if (kotlin.math.abs(remaining) > 1f &&
            kotlin.math.abs(scrollAttemptDelta) <= 0.5f ||
            kotlin.math.sign(remaining) != kotlin.math.sign(previousScrollAttemptDelta)
        ) {
            return@repeat
        }
        previousScrollAttemptDelta = remaining
    }
}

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
    // Only the diff's top edge is tested, and it must lie within the upper 90% of the viewport.
    // For a 600 px viewport that is 0..540.
    return topInViewport in 0f..(availableHeight * 0.9f)
}
