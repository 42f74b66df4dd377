package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.android.studio.ml.bot.ui.compose.timeline.messages.DiffExpandDirection
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewState
import com.intellij.openapi.Disposable
import com.intellij.openapi.fileEditor.FileEditorState
import com.intellij.openapi.fileEditor.FileEditorStateLevel
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/** The editor state saved for a review tab: the selected navigation group and item. */
data class ChangeReviewNavigationState(val groupId: String?, val itemId: String?) : FileEditorState {
  override fun canBeMergedWith(otherState: FileEditorState, level: FileEditorStateLevel): Boolean = otherState == this
}

/** Asks the content pane of [groupId] to scroll to [itemId] (the group's top when null). */
/** One side of one chunk's diff whose hidden context was expanded. */
data class DiffContextExpansionKey(val groupId: String, val chunkId: String, val direction: DiffExpandDirection)

data class ScrollRequest(val groupId: String, val itemId: String?, val id: Long)

/** Asks the diff of [itemId] in [groupId] to scroll back to its start. */
data class DiffViewportResetRequest(val groupId: String, val itemId: String, val id: Long)

/** A navigation target to highlight in [itemId]'s diff; [triggerId] tells repeated jumps apart. */
data class TargetHighlight(val groupId: String, val itemId: String, val line: Int, val endLine: Int, val triggerId: Long)

/**
 * Navigation of the change review editor: the groups (themes) and items (diff runs) of the
 * navigation pane, the selected group and item, what the content pane shows for the selection,
 * scroll and highlight requests, and the reviewed marks of items.
 */
internal class ChangeReviewNavigationController(val state: ChangeReviewState, private val scope: CoroutineScope) : Disposable {

  private val requestIds = AtomicLong()
  private var cachedRepeatIndex: Pair<ChangeReviewData, DiffRepeatIndex>? = null

  /** The repeated-diff index of [data], computed once per review data. */
  fun repeatIndexOf(data: ChangeReviewData): DiffRepeatIndex =
    synchronized(this) {
      cachedRepeatIndex?.takeIf { it.first === data }?.second
        ?: data.buildDiffRepeatIndex().also { cachedRepeatIndex = data to it }
    }

  /** One navigation group per theme, in theme order. */
  val navigationGroups: StateFlow<List<NavigationPaneModel.GroupEntry>> =
    combine(state.changeReviewData, state.fileChanges) { data, fileChanges ->
        data?.themes?.map { it.toNavigationGroup(fileChanges, repeatIndexOf(data)) } ?: emptyList()
      }
      .stateIn(scope, SharingStarted.Eagerly, emptyList())

  private val _selectedNavigationGroupId = MutableStateFlow<String?>(null)
  val selectedNavigationGroupId: StateFlow<String?> = _selectedNavigationGroupId.asStateFlow()

  private val _selectedNavigationItemId = MutableStateFlow<String?>(null)
  val selectedNavigationItemId: StateFlow<String?> = _selectedNavigationItemId.asStateFlow()

  private val _isNavigationSelectionInactive = MutableStateFlow(false)
  /** True once the selected item has been scrolled out of view; navigation then starts from the view again. */
  val isNavigationSelectionInactive: StateFlow<Boolean> = _isNavigationSelectionInactive.asStateFlow()

  private val _scrollRequest = MutableStateFlow<ScrollRequest?>(null)
  val scrollRequest: StateFlow<ScrollRequest?> = _scrollRequest.asStateFlow()

  private val _targetHighlight = MutableStateFlow<TargetHighlight?>(null)
  val targetHighlight: StateFlow<TargetHighlight?> = _targetHighlight.asStateFlow()

  private val _diffViewportResetRequest = MutableStateFlow<DiffViewportResetRequest?>(null)
  val diffViewportResetRequest: StateFlow<DiffViewportResetRequest?> = _diffViewportResetRequest.asStateFlow()

  /** Themes still being written by the agent. */
  val stillGeneratingGroupIds: StateFlow<Set<String>> = state.inProgressThemes

  /** What the content pane shows: the elements of the selected theme (the first theme when none is selected). */
  val contentPanelElements: StateFlow<List<ContentPaneModel>> =
    combine(state.changeReviewData, _selectedNavigationGroupId, state.reviewedItemIds, state.fileChanges) {
        data, groupId, reviewed, fileChanges ->
        val theme = data?.themes?.let { themes -> themes.firstOrNull { it.id == groupId } ?: themes.firstOrNull() }
        theme?.toContentPaneElements(reviewed, fileChanges, repeatIndexOf(data)) ?: emptyList()
      }
      .stateIn(scope, SharingStarted.Eagerly, emptyList())

  /** Selects [itemId] of [groupId] and asks the content pane to scroll to it. */
  fun selectNavigationEntry(groupId: String, itemId: String?, requestFocus: Boolean = true) {
    _selectedNavigationGroupId.value = groupId
    _selectedNavigationItemId.value = itemId
    _isNavigationSelectionInactive.value = false
    if (requestFocus || itemId != null) {
      _scrollRequest.value = ScrollRequest(groupId, itemId, requestIds.incrementAndGet())
    }
  }

  /** Drops [request] once the content pane has scrolled for it. */
  fun consumeScrollRequest(request: ScrollRequest) {
    _scrollRequest.compareAndSet(request, null)
  }

  fun markNavigationSelectionInactive() {
    _isNavigationSelectionInactive.value = true
  }

  fun markNavigationSelectionActive() {
    _isNavigationSelectionInactive.value = false
  }

  /** All items in navigation order, with their group. */
  private fun flatItems(): List<Pair<NavigationPaneModel.GroupEntry, NavigationPaneModel.CodeEntry>> =
    navigationGroups.value.flatMap { group -> group.codeItems.map { group to it } }

  /** Moves the selection to the next item, across groups; stays on the last one. */
  fun selectNext() = moveSelection(+1)

  /** Moves the selection to the previous item, across groups; stays on the first one. */
  fun selectPrevious() = moveSelection(-1)

  private fun moveSelection(step: Int) {
    val items = flatItems()
    if (items.isEmpty()) return
    val current = items.indexOfFirst { (group, item) ->
      group.id == _selectedNavigationGroupId.value && item.id == _selectedNavigationItemId.value
    }
    val next = if (current < 0) (if (step > 0) 0 else items.lastIndex) else (current + step).coerceIn(0, items.lastIndex)
    val (group, item) = items[next]
    selectNavigationEntry(group.id, item.id)
  }

  /** Marks the chunks [itemIds] (and their repeats elsewhere in the review) reviewed or not. */
  fun setItemsReviewed(itemIds: List<String>, reviewed: Boolean) {
    val data = state.changeReviewData.value
    val ids = if (data != null) repeatIndexOf(data).withAllOccurrences(itemIds) else itemIds.toSet()
    state.setItemsReviewState(ids, reviewed)
  }

  /** Flips the reviewed mark of the selected item. */
  fun toggleCurrentItemReviewed() {
    val itemId = _selectedNavigationItemId.value ?: return
    val item = flatItems().firstOrNull { it.second.id == itemId }?.second ?: return
    val reviewed = item.chunkIds.all { it in state.reviewedItemIds.value }
    setItemsReviewed(item.chunkIds, !reviewed)
  }

  fun getNavigationState(): ChangeReviewNavigationState =
    ChangeReviewNavigationState(_selectedNavigationGroupId.value, _selectedNavigationItemId.value)

  fun restoreNavigationState(navigationState: ChangeReviewNavigationState) {
    val groupId = navigationState.groupId ?: return
    selectNavigationEntry(groupId, navigationState.itemId, requestFocus = false)
  }

  /** Selects the first item that changes [file]; false when the review has none. */
  fun navigateToFile(file: VirtualFile): Boolean {
    val (group, item) = flatItems().firstOrNull { (_, item) -> pathsMatch(item.filePath, file.path) } ?: return false
    selectNavigationEntry(group.id, item.id)
    return true
  }

  /**
   * Selects the item whose diff covers [line]..[endLine] (1-based, new side) of [file] and
   * highlights those lines. The source group and item are preferred when they cover it.
   */
  fun navigateToLocation(
    file: VirtualFile,
    line: Int,
    endLine: Int,
    sourceGroupId: String?,
    sourceElementId: String?,
    @Suppress("UNUSED_PARAMETER") documentContent: CharSequence?,
  ): Boolean {
    val data = state.changeReviewData.value ?: return false
    val repeatIndex = repeatIndexOf(data)
    val candidates =
      data.themes.flatMap { theme ->
        theme.snippetElements.partitionContiguousRuns(repeatIndex::isRepeat)
          .filterIsInstance<ThemeSnippetRun.CodeRun>()
          .filter { run -> pathsMatch(run.elements.first().path, file.path) }
          .map { run -> CandidateMatch(theme.id, run, run.elements.minOf { it.distanceTo(line, endLine) }) }
      }
    // The source card wins, then the closest run, then a first occurrence over a repeat.
    val best =
      candidates.minWithOrNull(
        compareBy<CandidateMatch>({ !(it.groupId == sourceGroupId && it.run.elements.any { e -> e.id == sourceElementId }) },
          { it.distance }, { it.run.isRepeat })
      ) ?: return false
    val groupId = best.groupId
    val elementId = best.run.elements.minBy { it.distanceTo(line, endLine) }.id
    val itemId = navigationGroups.value.firstOrNull { it.id == groupId }?.codeItems?.firstOrNull { elementId in it.chunkIds }?.id ?: elementId
    selectNavigationEntry(groupId, itemId)
    _targetHighlight.value = TargetHighlight(groupId, elementId, line, endLine, requestIds.incrementAndGet())
    return true
  }

  /** Clears the highlight started by [triggerId]; a newer highlight stays. */
  fun clearTargetHighlight(triggerId: Long) {
    _targetHighlight.value?.takeIf { it.triggerId == triggerId }?.let { _targetHighlight.compareAndSet(it, null) }
  }

  /** Asks the diff of [itemId] to scroll back to its start. */
  fun requestDiffViewportReset(groupId: String, itemId: String) {
    _diffViewportResetRequest.value = DiffViewportResetRequest(groupId, itemId, requestIds.incrementAndGet())
  }

  fun consumeDiffViewportResetRequest(request: DiffViewportResetRequest) {
    _diffViewportResetRequest.compareAndSet(request, null)
  }

  /** A code run of [groupId] that changes the navigation target's file, [distance] lines from the target. */
  class CandidateMatch(val groupId: String, val run: ThemeSnippetRun.CodeRun, val distance: Int)

  /** Lines between [line]..[endLine] and this element's new-side range; 0 when they overlap. */
  private fun ChangeReviewData.ThemeSnippetCodeElement.distanceTo(line: Int, endLine: Int): Int {
    val start = chunk.newStart
    val end = chunk.newStart + maxOf(chunk.newLength, 1) - 1
    return when {
      endLine < start -> start - endLine
      line > end -> line - end
      else -> 0
    }
  }

  /** Same file when the paths are equal or one ends with the other at a path boundary. */
  private fun pathsMatch(reviewPath: String?, filePath: String): Boolean {
    val a = reviewPath?.replace('\\', '/')?.trimEnd('/') ?: return false
    val b = filePath.replace('\\', '/').trimEnd('/')
    return a == b || b.endsWith("/" + a.trimStart('/')) || a.endsWith("/" + b.trimStart('/'))
  }

  private val _diffContextExpansions = MutableStateFlow<Map<DiffContextExpansionKey, Int>>(emptyMap())

  /** Context lines revealed so far per chunk side, as asked through [expandDiffContext]. */
  val diffContextExpansions: StateFlow<Map<DiffContextExpansionKey, Int>> = _diffContextExpansions.asStateFlow()

  /** Reveals [lines] more context lines on the [direction] side of chunk [chunkId] in group [groupId]. */
  fun expandDiffContext(groupId: String, chunkId: String, direction: DiffExpandDirection, lines: Int) {
    if (lines <= 0) return
    val key = DiffContextExpansionKey(groupId, chunkId, direction)
    _diffContextExpansions.update { it + (key to (it[key] ?: 0) + lines) }
  }

  override fun dispose() {}
}
