package com.google.studiobot.controller

import com.google.studiobot.agentsdk.utils.findVirtualFile
import com.google.studiobot.ui.NestedEditorEvent
import com.google.studiobot.ui.NestedEditorUiState
import com.google.studiobot.ui.api.NestedEditorHost
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.keymap.KeymapUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import javax.swing.JComponent
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

private val LOG = logger<NestedEditorController>()

/**
 * Controller for the nested editor as a UI
 * manipulation layer for the [NestedEditorManager]
 * to help simplify the interaction between the [NestedEditorManager] and the panel.
 */
class NestedEditorController(
  private val project: Project,
  private val activeConversation: StateFlow<SelectedConversation?>,
  private val onOpenLink: (String) -> Unit,
  private val onOpenInIde: (VirtualFile, Int) -> Unit,
  private val isEnabled: () -> Boolean = { true },
  manager: NestedEditorManager? = null,
  private val recentFilesService: RecentFilesService =
    RecentFilesService.getInstance(project),
  private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
  private val edtDispatcher: CoroutineContext = Dispatchers.EDT,
  // whether a session reopens the file left open in the last one
  private val isRestoreEnabled: () -> Boolean = { true },
  // path of the file left open in the previous session
  private val previousSessionOpenFilePath: () -> String? = { null },
  showTabContextMenu: ((VirtualFile) -> Unit)? = null,
  private val onCollapsedByUser: () -> Unit = {},
) : Disposable {

  // collapsedState() runs here before the manager field is assigned, so it must only use the
  // constructor properties.
  private val _uiState: MutableStateFlow<NestedEditorUiState> = MutableStateFlow(collapsedState())
  val uiState: StateFlow<NestedEditorUiState> = _uiState.asStateFlow()

  /** Host the panel view models use to manipulate the nested editor. */
  val host: NestedEditorHost =
    object : NestedEditorHost {
      override fun openFile(virtualFile: VirtualFile, startLine: Int, endLine: Int?) {
        // With the nested editor turned off, files go straight to the main IDE editor and no tab
        // is recorded.
        if (!isEnabled()) {
          onOpenInIde(virtualFile, startLine)
          return
        }
        handleEvent(NestedEditorEvent.OpenFile(virtualFile, startLine, endLine))
      }

      override fun openUrl(url: String) = handleEvent(NestedEditorEvent.OpenUrl(url))

      override fun close() = handleEvent(NestedEditorEvent.Close)

      override val isExpanded: Boolean
        get() = _uiState.value is NestedEditorUiState.Open

      override val canExpand: Boolean
        get() {
          if (isExpanded) return true
          // Without an active conversation there are no tabs, so the panel cannot expand.
          val conversationId = activeConversation.value?.conversation?.id ?: return false
          return expandCandidates(conversationId).isNotEmpty()
        }

      override fun expand() = handleEvent(NestedEditorEvent.Expand)
    }

  private val manager: NestedEditorManager =
    manager ?: NestedEditorManager(project, this::closeTabShowing) { host }

  // opens the context menu for a tab
  private val showTabContextMenu: (VirtualFile) -> Unit =
    showTabContextMenu
      ?: (
        NestedEditorTabContextMenu(
          project,
          this::closeTabShowing
        ) { this.manager.activeEditorComponent }
      )::show

  private val job = SupervisorJob()
  // coroutine scope where we isolate the local coroutine
  // flows of the panel
  private val coroutineScope = CoroutineScope(job + defaultDispatcher)

  // the pending show-first-loadable coroutine, canceled when a newer request supersedes it
  private val pendingShow = AtomicReference<Job?>(null)

  // the open-tab key per conversation at the moment it was collapsed, to re-reveal
  // the last-used editor on expand
  private val collapsedTabKeys = ConcurrentHashMap<String, String>()

  /** The active editor component, or null. */
  val editorComponent: JComponent?
    get() = manager.activeEditorComponent

  init {
    // The manager is disposed together with this controller.
    Disposer.register(this, this.manager)

    // follows the active conversation, closing the editor when it changes
    // and restoring the file left open in the new one
    coroutineScope.launch(defaultDispatcher) {
      var previousConversationId: String? = null
      activeConversation
        .map { it?.conversation?.id }
        .distinctUntilChanged()
        .collectLatest { conversationId ->
          // ui related actions executed on edt
          withContext(edtDispatcher) {
            // Only a switch away from a known conversation closes the editor, including a switch
            // to no conversation. The first conversation after none keeps whatever is shown.
            if (previousConversationId != null && previousConversationId != conversationId) {
              cancelPendingShow()
              closeEditor()
            }
          }
          // This is updated after the EDT step, so the comparison above always sees the previous
          // emission's id.
          previousConversationId = conversationId
          if (conversationId != null) restoreOpenFile(conversationId)
        }
    }

    // keeps the tabs in sync with the recent files of the active conversation
    coroutineScope.launch(defaultDispatcher) {
      activeConversation
        .flatMapLatest { selected ->
          val conversationId = selected?.conversation?.id
          // With no conversation the flow emits nothing, so the current state stays as it is.
          if (conversationId == null) emptyFlow() else recentFilesService.getRecentFilesFlow(conversationId)
        }
        .collect { tabs ->
          _uiState.update { current ->
            when (current) {
              is NestedEditorUiState.Open -> updateRecentTabs(current, tabs)
              is NestedEditorUiState.Closed -> collapsedState()
              NestedEditorUiState.Unavailable -> current
            }
          }
        }
    }
  }

  /** Applies [event] coming from the panel UI or the host. */
  fun handleEvent(event: NestedEditorEvent) {
    when (event) {
      is NestedEditorEvent.OpenFile -> {
        cancelPendingShow()
        // Reusing the tracked file keeps a single tab per tab key. A file the nested editor cannot
        // host falls back to the main IDE editor.
        if (!openFile(trackedTabFileFor(event.virtualFile), event.startLine, event.endLine)) {
          onOpenInIde(event.virtualFile, event.startLine)
        }
      }
      is NestedEditorEvent.SelectTab -> {
        val currentTabPath = (_uiState.value as? NestedEditorUiState.Open)?.currentTab?.filePath
        if (event.filePath != currentTabPath) {
          // A tab key that no longer resolves aborts the event without focusing anything.
          val virtualFile = resolveTabFile(event.filePath) ?: return
          handleEvent(NestedEditorEvent.OpenFile(virtualFile))
        }
        // Focus is requested even when the tab was already current.
        manager.focusEditor(event.filePath)
      }
      is NestedEditorEvent.CloseTab -> closeTab(event.filePath)
      is NestedEditorEvent.MoveTab -> moveTab(event.filePath, event.toIndex)
      is NestedEditorEvent.ShowTabContextMenu -> {
        resolveTabFile(event.filePath)?.let(showTabContextMenu)
      }
      is NestedEditorEvent.Close -> {
        closeEditorByUser()
        onCollapsedByUser()
      }

      is NestedEditorEvent.Expand -> {
        val conversationId = activeConversation.value?.conversation?.id ?: return
        // Expand only acts from Closed; Open and Unavailable ignore it.
        if (_uiState.value !is NestedEditorUiState.Closed) return
        val candidates = expandCandidates(conversationId)
        if (candidates.isNotEmpty()) launchShowFirstLoadable(conversationId, candidates, focus = true)
        else _uiState.value = collapsedState()
      }

      is NestedEditorEvent.OpenInIdeTab -> {
        val tab = resolveTabFile(event.filePath)
        // The tab is resolved before closing, because closing clears the open state used for the
        // lookup.
        closeEditorByUser()
        if (tab != null) onOpenInIde(tab, -1)
      }

      is NestedEditorEvent.OpenUrl -> onOpenLink(event.url)
    }
  }

  /**
   * Shows [file] in the editor and records it as the active tab.
   *
   * Returns false when the file cannot be hosted in a nested editor, so the caller can open it in
   * the main editor instead.
   */
  private fun openFile(
    file: VirtualFile,
    startLine: Int = -1,
    endLine: Int? = null,
    conversationId: String? = activeConversation.value?.conversation?.id,
  ): Boolean {
    // A file that cannot be hosted is neither recorded nor shown.
    if (!manager.createOrPositionEditor(file, startLine, endLine)) return false
    if (conversationId != null) {
      recentFilesService.addRecentFile(conversationId, file)
      recentFilesService.setOpenFile(conversationId, file)
    }
    // With no conversation this is empty, and the tab bar holds only the opened file.
    val openFiles = conversationId?.let { recentFilesService.getRecentFilesFlow(it).value }.orEmpty()
    val currentTab = manager.resolveTabState(file, isActive = true)
    // the opened file may not be tracked yet, append it to the tab order
    val tabFiles = if (file in openFiles) openFiles else openFiles + file
    val tabs =
      tabFiles
        .filter { it.isValid }
        .map { tabFile -> manager.resolveTabState(tabFile, isActive = tabFile == file) }
    _uiState.value =
      NestedEditorUiState.Open(
        currentTab = currentTab,
        tabs = tabs,
        toggleShortcut = toggleShortcut(),
      )
    return true
  }

  /**
   * Reopens the file that was open the last time [conversationId] was active, falling back to its
   * other tabs. No-op when restoring is turned off.
   */
  internal suspend fun restoreOpenFile(conversationId: String) {
    if (!isRestoreEnabled()) return
    seedFromPreviousSession(conversationId)
    val openFile = recentFilesService.getOpenFile(conversationId) ?: return
    val tabFiles = recentFilesService.getRecentFilesFlow(conversationId).value
    // If the open file is not among the tabs, indexOf gives -1 and every tab follows it in its
    // original order.
    val candidates = listOf(openFile) + tabsSelectedAfterClosing(tabFiles, tabFiles.indexOf(openFile))
    // The restore is tracked as the pending show, so a newer request or a collapse cancels it.
    val job = currentCoroutineContext()[Job]
    if (job != null) pendingShow.getAndSet(job)?.cancel()
    try {
      showFirstLoadable(conversationId, candidates)
    } finally {
      if (job != null) pendingShow.compareAndSet(job, null)
    }
  }

  /**
   * Records the file left open in the previous session as the open file of [conversationId],
   * unless it already has one.
   */
  private fun seedFromPreviousSession(conversationId: String) {
    val path = previousSessionOpenFilePath() ?: return
    // An open file already recorded for this conversation wins over the previous session's file.
    if (recentFilesService.getOpenFile(conversationId) != null) return
    val file = findVirtualFile(path, refreshIfNeeded = true, project = project) ?: return
    recentFilesService.setOpenFile(conversationId, file)
  }

  /** Seeds [conversationId] with the file left open in the previous session. No-op when restoring is turned off. */
  fun handOverPreviousSessionFile(conversationId: String) {
    if (isRestoreEnabled()) seedFromPreviousSession(conversationId)
  }

  /** [tabs] ordered relative to [closedIndex], as if that tab was just closed. */
  private fun <T> tabsSelectedAfterClosing(tabs: List<T>, closedIndex: Int): List<T> {
    // Example: tabs [A, B, C, D, E] with closedIndex 2 give [D, E, B, A]. The closed tab itself is
    // never included. closedIndex must be between -1 and size - 1.
    val tabsRight = tabs.subList(closedIndex + 1, tabs.size)
    val tabsLeft = if (closedIndex > 0) tabs.subList(0, closedIndex).asReversed() else emptyList()
    return tabsRight + tabsLeft
  }

  /**
   * Shows the first of [candidates] which can be hosted in a nested editor, walking through the
   * tab order and dropping any tab which no longer resolves to a loadable file. Comes back to
   * the collapsed state when none can be shown.
   */
  private suspend fun showFirstLoadable(
    conversationId: String?,
    candidates: List<VirtualFile>,
    focus: Boolean = false,
  ) {
    val file = candidates.firstOrNull { candidate ->
      currentCoroutineContext().ensureActive()
      val shown = attempt("load", candidate) { candidate.isValid && manager.canHost(candidate) }
      // A candidate that is invalid or cannot be hosted is dropped from the conversation's recent
      // files for good.
      if (!shown && conversationId != null) {
        recentFilesService.removeRecentFile(conversationId, candidate.nestedEditorTabKey())
      }
      shown
    }
    // The state update and the editor creation run on the EDT.
    withContext(edtDispatcher) {
      if (file == null) {
        _uiState.value = collapsedState()
      } else if (openFile(file, conversationId = conversationId) && focus) {
        manager.focusEditor(file.nestedEditorTabKey())
      }
    }
  }

  /** Runs [showFirstLoadable] off the EDT, superseding any pending one. */
  private fun launchShowFirstLoadable(
    conversationId: String?,
    candidates: List<VirtualFile>,
    focus: Boolean,
  ) {
    val job = coroutineScope.launch(start = CoroutineStart.LAZY) {
      showFirstLoadable(conversationId, candidates, focus)
    }
    // The job is stored before it starts, so a cancel arriving in between always reaches it. The
    // show it replaces is canceled.
    pendingShow.getAndSet(job)?.cancel()
    job.start()
  }

  /** Cancels the pending show, if any. */
  internal fun cancelPendingShow() {
    pendingShow.getAndSet(null)?.cancel()
  }

  // runs [block], logging failures and reporting them as false
  private inline fun attempt(action: String, file: VirtualFile, block: () -> Boolean): Boolean {
    return try {
      block()
    } catch (ce: CancellationException) {
      throw ce
    } catch (e: Exception) {
      if (e is ControlFlowException) throw e
      LOG.warn("Couldn't $action ${file.path} in the nested editor", e)
      false
    }
  }

  /** Disposes the current nested editor, if any. */
  internal fun closeEditor() {
    manager.closeActiveEditor()
    _uiState.value = collapsedState()
  }

  /** Closes the editor from the user, remembering its tab as the one to reveal on the next expand. */
  private fun closeEditorByUser() {
    cancelPendingShow()
    activeConversation.value?.conversation?.id?.let { conversationId ->
      (_uiState.value as? NestedEditorUiState.Open)?.let {
        // Remembers the tab that was showing so the next expand reveals it first.
        collapsedTabKeys[conversationId] = it.currentTab.filePath
      }
      // the reopened session must not pick the closed file up again
      recentFilesService.clearOpenFile(conversationId)
    }
    closeEditor()
  }

  /**
   * The tab order to expand into: the tab collapsed away from moves to the top, so the first
   * successful open is the last-used editor.
   */
  private fun expandCandidates(conversationId: String): List<VirtualFile> {
    val tabs = recentFilesService.getRecentFilesFlow(conversationId).value.filter { it.isValid }
    val collapsedKey = collapsedTabKeys[conversationId] ?: return tabs
    // partition keeps the relative order of the remaining tabs. Example: [A, B, C] with B
    // collapsed gives [B, A, C].
    val (collapsedTab, others) = tabs.partition { it.matchesNestedEditorTab(collapsedKey) }
    return collapsedTab + others
  }

  /** The valid tab files open in the active conversation, in tab order. */
  private fun activeConversationTabs(): List<VirtualFile> =
    activeConversation.value?.conversation?.id
      ?.let { recentFilesService.getRecentFilesFlow(it).value }
      ?.filter(VirtualFile::isValid)
      .orEmpty()

  /** The expand target shown when the editor is not open. */
  internal fun collapsedState(): NestedEditorUiState {
    return when {
      // When disabled, the panel shows no expand target at all.
      !isEnabled() -> NestedEditorUiState.Unavailable
      else -> NestedEditorUiState.Closed(canExpand = activeConversationTabs().isNotEmpty(), toggleShortcut = toggleShortcut())
    }
  }

  /** The configured keyboard shortcut for the toggle action, reflecting the user's keymap. */
  private fun toggleShortcut(): String? =
    KeymapUtil.getFirstKeyboardShortcutText("com.google.studiobot.container.trajectory.ToggleNestedEditorAction").ifEmpty { null }

  /** Closes the tab showing [file]. */
  internal fun closeTabShowing(file: VirtualFile) = handleEvent(NestedEditorEvent.CloseTab(file.nestedEditorTabKey()))

  /**
   * Closes [filePath] from the open nested editor tab list. When the active tab is closed, shows
   * the first loadable of the tabs to its right, then of those to its left.
   */
  private fun closeTab(filePath: String) {
    val current = _uiState.value as? NestedEditorUiState.Open ?: return
    val closedIndex = current.tabs.indexOfFirst { it.filePath == filePath }
    // A tab key that is not in the tab list is ignored.
    if (closedIndex < 0) return
    val conversationId = activeConversation.value?.conversation?.id
    conversationId?.let {
      recentFilesService.removeRecentFile(it, filePath)
    }
    // Closing a background tab only removes it, and the active editor stays as it is.
    if (filePath != current.currentTab.filePath) {
      _uiState.value = current.copy(tabs = current.tabs.filterNot { it.filePath == filePath })
      return
    }
    // Tabs whose key no longer resolves are skipped. If none can be shown, showFirstLoadable
    // collapses the panel.
    val activeTabOrder = tabsSelectedAfterClosing(current.tabs, closedIndex).mapNotNull { resolveTabFile(it.filePath) }
    launchShowFirstLoadable(conversationId, activeTabOrder, focus = true)
  }

  /**
   * Moves the tab of [filePath] to [toIndex], reordering the shared recent-files list so the
   * move persists across expand/collapse.
   */
  private fun moveTab(filePath: String, toIndex: Int) {
    val current = _uiState.value as? NestedEditorUiState.Open ?: return
    // Reordering needs a conversation to persist into, so without one nothing moves.
    val conversationId = activeConversation.value?.conversation?.id ?: return
    recentFilesService.moveRecentFile(conversationId, filePath, toIndex)
    _uiState.value =
      updateRecentTabs(
        current,
        recentFilesService.getRecentFilesFlow(conversationId).value,
      )
  }

  /**
   * The tracked tab file with the same tab key as [file], so re-opening an already-tracked file
   * keeps a single tab. Falls back to [file] itself.
   */
  private fun trackedTabFileFor(file: VirtualFile): VirtualFile {
    val conversationId = activeConversation.value?.conversation?.id ?: return file
    val tabKey = file.nestedEditorTabKey()
    return recentFilesService.getRecentFilesFlow(conversationId).value
      .firstOrNull { it.nestedEditorTabKey() == tabKey }
      ?: file
  }

  /** Re-resolves a tab key to a [VirtualFile] for a fresh open. May be null if it vanished. */
  private fun resolveTabFile(filePath: String): VirtualFile? {
    val conversationId = activeConversation.value?.conversation?.id
    val tracked = conversationId
      ?.let { recentFilesService.getRecentFilesFlow(it).value }
      ?.firstOrNull { it.matchesNestedEditorTab(filePath) }
    // An untracked key is looked up by path without refreshing the file system.
    return tracked ?: findVirtualFile(filePath, refreshIfNeeded = false, project = project)
  }

  /** Re-resolves [current]'s tabs from [recentFiles], keeping open tabs in sync with updates. */
  internal fun updateRecentTabs(
    current: NestedEditorUiState.Open,
    recentFiles: List<VirtualFile>,
  ): NestedEditorUiState.Open = manager.updateRecentTabs(current, recentFiles)

  override fun dispose() {
    // Canceling the scope first stops pending shows and collectors from reopening the editor after
    // it closes.
    job.cancel()
    closeEditor()
  }
}
