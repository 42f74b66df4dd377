/*
 * Shows a journey file in a Compose GUI and keeps that GUI and the file's document in step in both
 * directions. User edits arrive through JourneysViewListener, pass through applyUserEdit and
 * executeGuiCommand, and reach the file through XmlTagUpdater inside named undoable commands that
 * also record GUI focus for getState/setState. The other way round, command, write-action and
 * selection callbacks call syncGuiWithDocumentIfNeeded, which compares the document's modification
 * stamp with the stamp the model last synced to. Module lookups run at start, after indexing and
 * after file moves; a generation counter discards stale results, and a found Android module gets
 * run and test listeners.
 */
package com.android.studio.ml.journeys

import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.ui.text.TextRange
import com.android.annotations.concurrency.AnyThread
import com.android.annotations.concurrency.UiThread
import com.android.studio.ml.journeys.JourneysEditorViewModel.GuiFocusState
import com.android.studio.ml.journeys.run.JourneysRunToken
import com.android.studio.ml.journeys.view.JourneysEditorViewListener
import com.android.studio.ml.journeys.view.SimpleKeyMap
import com.android.studio.ml.journeys.view.UserTextEdit
import com.android.studio.ml.journeys.view.addModifiers
import com.android.studio.ml.journeys.view.isKeyPressed
import com.android.studio.ml.journeys.view.keyboardOverridesSingleton
import com.android.studio.ml.journeys.view.removeModifiers
import com.android.studio.ml.journeys.view.compose.JourneyEditor
import com.android.studio.ml.journeys.view.compose.JourneyEditorStyling
import com.android.studio.ml.journeys.view.compose.TextEditorPlatformStylesResolver
import com.android.tools.adtui.compose.StudioComposePanel
import com.android.tools.idea.concurrency.createCoroutineScope
import com.android.tools.idea.flags.StudioFlags
import com.android.tools.idea.projectsystem.AndroidProjectSystem
import com.android.tools.idea.projectsystem.ProjectSystemUtil
import com.android.tools.idea.testartifacts.instrumented.testsuite.view.AndroidTestSuiteView
import com.android.tools.idea.util.isAndroidModule
import com.intellij.execution.ExecutionManager
import com.intellij.ide.DataManager
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.CustomizedDataContext
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.application.ApplicationListener
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.TransactionGuard
import com.intellij.openapi.application.WriteIntentReadAction
import com.intellij.openapi.command.CommandEvent
import com.intellij.openapi.command.CommandListener
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorState
import com.intellij.openapi.fileEditor.FileEditorStateLevel
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.TextEditorWithPreview
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Condition
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileListener
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.VirtualFileMoveEvent
import com.intellij.openapi.vfs.findDocument
import com.intellij.openapi.vfs.impl.BulkVirtualFileListenerAdapter
import com.intellij.openapi.wm.IdeFocusManager
import com.intellij.util.messages.MessageBus
import com.intellij.util.messages.MessageBusConnection
import java.awt.Component
import java.awt.Dimension
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import java.beans.PropertyChangeListener
import java.util.concurrent.atomic.AtomicInteger
import javax.swing.JComponent
import javax.swing.SwingUtilities
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** An editor for journey files. */
class JourneysEditor(
  internal val project: Project,
  private val virtualFile: VirtualFile,
  private val token: JourneysRunToken<AndroidProjectSystem>?,
  internal val model: JourneysEditorViewModel,
  private val journeyEditorStyling: JourneyEditorStyling,
  private val messageBus: MessageBus = project.messageBus,
  defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
  private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) : UserDataHolderBase(), FileEditor, Disposable {
  /**
   * Background scope used for module lookups and for starting journeys through the run token;
   * results are handed back on mainDispatcher.
   */
  private val defaultDispatcherScope = this.createCoroutineScope(defaultDispatcher)

  /**
   * Every GUI change to the file goes through this updater's executeCommand, called only from
   * executeGuiCommand.
   */
  private val tagUpdater = XmlTagUpdater(project, virtualFile)
  /**
   * Null when no document is found for the file; then isGuiBehindDocument is always false, stamp
   * checks are skipped and textEditGroupId never continues a group.
   */
  private val document: Document?

  private val rootView: JComponent

  /**
   * Written by module lookups and read when a journey is started.
   */
  private var module: Module? = null
  /**
   * Each loadModule call takes the next number, and only the call still holding the latest number
   * may apply its result. Example: lookup 1 starts, the file moves and lookup 2 starts; if lookup
   * 1 finishes afterwards, it sees 1 != 2 and drops its result.
   */
  private val moduleLookupGeneration = AtomicInteger()
  /**
   * Holds the run and test subscriptions for the current module; it is replaced on every module
   * load and disconnected when no Android module is found.
   */
  private var testExecutionMessageBusConnection: MessageBusConnection? = null

  /**
   * A sequence of several text-to-text edits to the same prompt (such as incremental changes made
   * as the user is typing text into a prompt) that can be merged into a single undoable file
   * change.
   *
   * @property textState the text field being edited.
   * @property caret the caret offset at the end of the latest edit.
   * @property documentStamp the document modification stamp after the latest change, or -1.
   */
  private class TextEditGroup(
    var textState: TextFieldState?,
    var caret: Int = 0,
    var documentStamp: Long = -1L
  )

  /**
   * The typing group that the next text edit may continue; set to null whenever a command runs
   * without a group or a command fails or is rejected, so the next edit starts a new undo unit.
   */
  private var textEditGroup: TextEditGroup? = null

  /**
   * The GUI is behind when the document's stamp differs from the one the model recorded. Example:
   * the model synced at stamp 5 and the user types in the text editor, making it 6; this returns
   * true until the model records 6.
   */
  @AnyThread
  private fun isGuiBehindDocument(): Boolean {
    return document != null && document.modificationStamp != model.syncedModificationStamp
  }

  /** The undoable file editor that drives this editor's undo/redo history. */
  private fun undoRedoEditor(): FileEditor =
    TextEditorWithPreview.getParentSplitEditor(this) ?: this

  /**
   * The GUI focus to record for undo while a GUI command is running, or `null` to use the current
   * focus.
   */
  private var focusAfterCommand: GuiFocusState? = null

  /** An undoable snapshot of the GUI focus. */
  private data class JourneysEditorUndoState(val focus: GuiFocusState?) : FileEditorState {
    /**
     * Returning false keeps every recorded focus snapshot as its own undo state instead of folding
     * it into a neighbour.
     */
    override fun canBeMergedWith(
      otherState: FileEditorState,
      level: FileEditorStateLevel
    ): Boolean = false
  }

  /**
   * A move can change which module owns the file, so moves of this file repeat the module lookup;
   * the connection is tied to this editor as parent disposable.
   */
  private fun setupFileMoveListener() {
    messageBus
      .connect(this)
      .subscribe(
        VirtualFileManager.VFS_CHANGES,
        BulkVirtualFileListenerAdapter(
          object : VirtualFileListener {
            override fun fileMoved(event: VirtualFileMoveEvent) {
              // VFS events for all other files are ignored.
              if (event.file == virtualFile) {
                loadModule()
              }
            }
          }
        )
      )
  }

  /**
   * The lookup runs on the background scope; the result, or its absence, is applied on
   * mainDispatcher so module, the model and the listeners are updated together.
   */
  private fun loadModule() {
    val lookup = moduleLookupGeneration.incrementAndGet()
    defaultDispatcherScope.launch {
      val foundModule = ModuleUtilCore.findModuleForFile(virtualFile, project)
      // A module that is not an Android module is treated the same as no module.
      if (foundModule != null && foundModule.isAndroidModule()) {
        withContext(mainDispatcher) {
          // A newer lookup has started since this one, so this result is stale and dropped.
          if (lookup != moduleLookupGeneration.get()) return@withContext
          module = foundModule
          model.onModuleLoaded(foundModule)
          setupTestExecutionListeners(foundModule)
        }
      } else {
        withContext(mainDispatcher) {
          if (lookup != moduleLookupGeneration.get()) return@withContext
          // Listeners for the old module are dropped before the model is told there is no module.
          clearTestExecutionListeners()
          model.onModuleLoaded(null)
          module = null
        }
      }
    }
  }

  private fun setupIndexingListener() {
    // The current indexing state is set before subscribing, so the model is right even if no
    // dumb-mode event follows.
    model.setIsProjectIndexing(DumbService.isDumb(project))
    messageBus
      .connect(this)
      .subscribe(
        DumbService.DUMB_MODE,
        object : DumbService.DumbModeListener {
          override fun enteredDumbMode() {
            model.setIsProjectIndexing(true)
          }

          override fun exitDumbMode() {
            model.setIsProjectIndexing(false)
            // Look up the module again now that indexing has finished
            loadModule()
          }
        },
      )
  }

  /**
   * Keeps the GUI in sync with the document after commands, undo-transparent actions, and write
   * actions that run outside of a command.
   */
  private fun setupRefreshOnDocumentChangeListener() {
    // Uses the application bus rather than the project bus; unrelated commands also arrive here,
    // but isGuiBehindDocument filters them out cheaply.
    val application = ApplicationManager.getApplication()
    application.messageBus
      .connect(this)
      .subscribe(
        CommandListener.TOPIC,
        object : CommandListener {
          override fun commandFinished(event: CommandEvent) {
            syncGuiWithDocumentIfNeeded()
          }

          override fun undoTransparentActionFinished() {
            syncGuiWithDocumentIfNeeded()
          }
        },
      )
    // Write actions made outside any command raise no command events, so they are caught here; the
    // currentCommand check keeps writes inside a command from syncing twice, since commandFinished
    // already does it.
    application.addApplicationListener(
      object : ApplicationListener {
        override fun afterWriteActionFinished(action: Any) {
          if (CommandProcessor.getInstance().currentCommand == null) {
            syncGuiWithDocumentIfNeeded()
          }
        }
      },
      this
    )
  }

  /** Updates the GUI from the document if the document has been changed. */
  private fun syncGuiWithDocumentIfNeeded() {
    // Cheap stamp check first, so the common case returns on any thread without posting work.
    if (!isGuiBehindDocument()) {
      return
    }
    if (!ApplicationManager.getApplication().isDispatchThread) {
      // Off the UI thread the check is re-posted with the panel's modality and dropped once this
      // editor is disposed; the stamps are checked again when it runs.
      ApplicationManager.getApplication().invokeLater({ syncGuiWithDocumentIfNeeded() }, ModalityState.stateForComponent(rootView), Condition<Any?> { Disposer.isDisposed(this@JourneysEditor) })
      return
    }

    // With GUI focus the model is refreshed at once; otherwise the refresh is asynchronous.
    if (hasGuiFocus()) {
      model.refreshDataNow()
    } else {
      model.refreshDataAsync()
    }
  }

  /**
   * The connections and listeners registered with this editor as parent disposable are disposed
   * along with it by Disposer.
   */
  override fun dispose() {}

  override fun getComponent(): JComponent {
    return rootView
  }

  override fun getPreferredFocusedComponent(): JComponent {
    return rootView
  }

  override fun getName(): String {
    return JOURNEY_EDITOR_NAME
  }

  /**
   * Only the UNDO level carries data; every other level gets the shared empty state.
   */
  override fun getState(level: FileEditorStateLevel): FileEditorState {
    if (level != FileEditorStateLevel.UNDO) {
      return FileEditorState.INSTANCE
    }
    // A running GUI command provides the focus to record; otherwise the current focus is used.
    val focus = focusAfterCommand ?: model.currentFocusState()
    // Example: during "Edit Action" with focus row 2 recorded, the snapshot holds row 2; outside a
    // GUI command it holds whatever the model reports as current.
    return JourneysEditorUndoState(focus)
  }

  override fun setState(state: FileEditorState) {
    // States that are not focus snapshots, or snapshots with null focus, restore nothing.
    val focus = (state as? JourneysEditorUndoState)?.focus ?: return
    // Focus is not moved into the GUI when the user is working elsewhere, such as in the text
    // editor.
    if (!hasGuiFocus()) {
      return
    }
    if (isGuiBehindDocument()) {
      // Restore the focus once the GUI has been refreshed from the document.
      model.restoreFocusAfterRefresh(focus)
    } else {
      model.restoreFocusNow(focus)
    }
  }

  override fun isModified(): Boolean {
    return false
  }

  override fun isValid(): Boolean {
    return virtualFile.isValid
  }

  override fun addPropertyChangeListener(listener: PropertyChangeListener) {}

  override fun removePropertyChangeListener(listener: PropertyChangeListener) {}

  override fun getFile(): VirtualFile {
    return virtualFile
  }

  /**
   * Catches up with document changes made while another editor was selected.
   */
  override fun selectNotify() {
    syncGuiWithDocumentIfNeeded()
    super.selectNotify()
  }

  /**
   * Executes a command that may make changes through [tagUpdater], recording the GUI focus to
   * restore on undo/redo.
   *
   * @param name the command/undo history name.
   * @param group optionally makes this command and its merged undo operations combine the file
   *   changes into a single undoable operation, such as when the name of a single prompt is being
   *   edited.
   * @param focusAfter the GUI focus to record for this command.
   * @param focusedIndexAfter the prompt index whose focus is recorded when [focusAfter] is `null`.
   * @param change the action performed within the command.
   * @return the result of [change], using `false` when the command is rejected.
   */
  @UiThread
  private fun executeGuiCommand(
    @NlsContexts.Command name: String,
    group: TextEditGroup? = null,
    focusAfter: GuiFocusState? = null,
    focusedIndexAfter: Int? = null,
    change: XmlTagUpdater.() -> Boolean,
  ): Boolean {
    // A command without a group ends any typing group, so later typing cannot merge into it across
    // this command.
    if (group == null) {
      textEditGroup = null
    }

    // Reject GUI changes until the GUI has caught up with the document.
    if (isGuiBehindDocument()) {
      // The edit was based on stale GUI content and is dropped; a refresh is posted and checked
      // again when it runs, since another sync may have run first.
      Logger.getInstance(JourneysEditor::class.java).info("Rejected GUI change made before the GUI was updated from the document: $name")
      textEditGroup = null
      runLaterWriteSafe {
        if (isGuiBehindDocument()) {
          model.refreshDataNow()
        }
      }
      // False tells the caller the edit was not applied.
      return false
    }

    var changed = false
    // The stamp is captured before the command so a change that reports failure but still touched
    // the document can be noticed afterwards.
    runWriteSafe {
      val documentStamp = document?.modificationStamp
      try {
        changed =
          tagUpdater.executeCommand(name, group) {
            val updated = change(this)
            // Set inside the command so getState(UNDO) can read it while it is non-null. An
            // explicit focus wins, then the focus at the given index, else null, so the current
            // focus is used.
            focusAfterCommand = when {
              focusAfter != null -> focusAfter
              focusedIndexAfter != null -> model.focusStateAt(focusedIndexAfter)
              else -> null
            }
            // After a successful change the model takes the new stamp, so the sync that follows
            // commandFinished does not rebuild the GUI from its own edit.
            if (updated && document != null) {
              model.markInSyncWith(document.modificationStamp)
            }
            updated
          }
      } finally {
        // Cleared in finally so a throwing change cannot leave a stale focus for later undo
        // snapshots.
        focusAfterCommand = null
      }
      // The group remembers the stamp its last change produced; textEditGroupId continues the
      // group only while the document still has that stamp.
      if (changed && group != null && document != null) {
        group.documentStamp = document.modificationStamp
      }
      // Example: the change returns false but the stamp moved from 7 to 8, so the document changed
      // without the model being updated, and the GUI is rebuilt.
      if (!changed && document?.modificationStamp != documentStamp) {
        // The document changed without the GUI model being updated
        model.refreshDataNow()
      }
    }
    // A failed change ends the typing group.
    if (!changed) {
      textEditGroup = null
    }
    return changed
  }

  /**
   * Off the UI thread writing is possible because runWriteSafe waits on the UI thread; on it, only
   * when TransactionGuard allows writes.
   */
  private fun canWriteNow(): Boolean {
    return ApplicationManager.getApplication().let { !it.isDispatchThread || TransactionGuard.getInstance().isWritingAllowed }
  }

  /**
   * Writes now and returns the result when possible; otherwise posts the write and returns false.
   * The posted write applies only if the field still holds the text the edit started from, and
   * then puts the edited text and selection into the field. Example: field "ab", user types "c"
   * where writes are disallowed, so false is returned; later, if the field still reads "ab" and
   * the write succeeds, it is set to "abc".
   */
  private fun applyUserEdit(
    textState: TextFieldState,
    edit: UserTextEdit,
    write: () -> Boolean,
  ): Boolean {
    if (canWriteNow()) {
      return write()
    }
    runLaterWriteSafe {
      // The posted edit starts and ends with no typing group, so it never merges with other
      // typing.
      textEditGroup = null
      if (textState.text.contentEquals(edit.originalText) && write()) {
        textState.edit {
          replace(0, length, edit.text)
          selection = edit.selection
        }
      }
      textEditGroup = null
    }
    return false
  }

  private fun runLaterWriteSafe(action: () -> Unit) {
    // Runs on the UI thread with the panel's modality and is skipped once the project is disposed.
    ApplicationManager.getApplication().invokeLater(Runnable(action), ModalityState.stateForComponent(rootView), project.disposed)
  }

  /**
   * Three cases: off the UI thread it blocks until the action has run on the UI thread; on it with
   * writes allowed it runs under a write-intent read action; otherwise it logs an error and the
   * action is not run, so a calling executeGuiCommand sees no change.
   */
  private fun runWriteSafe(action: () -> Unit) {
    val application = ApplicationManager.getApplication()
    if (!application.isDispatchThread) {
      application.invokeAndWait(Runnable(action), ModalityState.stateForComponent(rootView))
    } else if (TransactionGuard.getInstance().isWritingAllowed) {
      WriteIntentReadAction.run<RuntimeException>(action)
    } else {
      Logger.getInstance(JourneysEditor::class.java)
        .error("Can't modify the journey document from a write-unsafe context, the GUI change is rejected")
    }
  }

  @UiThread
  private fun textEditGroupId(textState: TextFieldState, edit: UserTextEdit): TextEditGroup {
    // The current group is continued when this edit is in the same text field, starts around the
    // caret left by the previous edit, and the document hasn't changed since; otherwise a new group
    // is started.
    val continuingGroup = textEditGroup
    // Example: the previous edit left the caret at 5; typing with an original range of 5..5
    // continues the group, while an edit at 10..10 after a click elsewhere starts a new one.
    val group =
      if (
        continuingGroup != null &&
          continuingGroup.textState === textState &&
          edit.originalRange.min <= continuingGroup.caret && continuingGroup.caret <= edit.originalRange.max &&
          document != null && continuingGroup.documentStamp == document.modificationStamp
      ) {
        continuingGroup
      } else {
        // A new group has no stamp yet (-1), so it can only be continued after a command in it
        // succeeds.
        TextEditGroup(textState)
      }
    // The end of this edit's range becomes the caret that the next edit must start around.
    group.caret = edit.range.max
    textEditGroup = group
    return group
  }

  /** @return true if [component] contains the IDE keyboard focus. */
  private fun containsFocusOwner(component: JComponent): Boolean {
    // isDescendingFrom also counts the component itself as containing the focus.
    val focusedComponent = IdeFocusManager.findInstance().focusOwner
    return focusedComponent != null && SwingUtilities.isDescendingFrom(focusedComponent, component)
  }

  /** @return true if the GUI editor or any of its components has the keyboard focus. */
  private fun hasGuiFocus(): Boolean = model.isGuiFocused() || containsFocusOwner(rootView)

  /** Runs [block] if this value is `true`, and returns this value. */
  private inline fun Boolean.alsoIfTrue(block: () -> Unit): Boolean {
    // Used so the model mirrors a file change only when the updater reports success.
    if (this) {
      block()
    }
    return this
  }

  /**
   * Old subscriptions are cleared first so repeated module loads do not stack listeners; without a
   * run token nothing is subscribed. Flags are read once, at subscription time.
   */
  private fun setupTestExecutionListeners(module: Module) {
    clearTestExecutionListeners()

    if (token == null) {
      return
    }

    testExecutionMessageBusConnection = messageBus.connect(this)
    if (StudioFlags.JOURNEYS_TEST_SUITE_EXECUTION.get()) {
      testExecutionMessageBusConnection?.subscribe(
        ExecutionManager.EXECUTION_TOPIC,
        JourneysExecutionListener(file, module, model, token)
      )
    }
    if (StudioFlags.JOURNEYS_TEST_SUITE_EXECUTION.get()) {
      testExecutionMessageBusConnection?.subscribe(
        AndroidTestSuiteView.ANDROID_TEST_SUITE_TOPIC,
        JourneysAndroidTestResultsListener(file, model, token, module)
      )
    }
    if (StudioFlags.JOURNEYS_AGENT_EXECUTION.get()) {
      testExecutionMessageBusConnection?.subscribe(
        JOURNEY_EXECUTION_TOPIC,
        object : JourneyExecutionListener {
          override fun journeyStarted(virtualFile: VirtualFile) {
            // Events for other journey files are ignored.
            if (virtualFile != this@JourneysEditor.virtualFile) {
              return
            }

            // Model updates are launched on the model's viewModelEdtScope rather than run on the
            // caller's thread.
            model.viewModelEdtScope.launch { model.onAgentRunStarted() }
          }

          override fun stepStatusChanged(
            virtualFile: VirtualFile,
            stepIndex: Int,
            status: JourneyStepStatus
          ) {
            if (virtualFile != this@JourneysEditor.virtualFile) {
              return
            }

            // A running step is shown the same way as a loading one.
            val testStatus = when (status) {
              JourneyStepStatus.LOADING, JourneyStepStatus.RUNNING -> TestStatus.LOADING
              JourneyStepStatus.PASSED -> TestStatus.PASSED
              JourneyStepStatus.FAILED -> TestStatus.FAILED
            }
            // LOADING starts the step; PASSED and FAILED finish it with an empty list.
            model.viewModelEdtScope.launch {
              when (testStatus) {
                TestStatus.LOADING -> model.onTestStarted(stepIndex)
                else -> model.onTestFinished(stepIndex, testStatus, emptyList())
              }
            }
          }

          override fun journeyFinished(virtualFile: VirtualFile, passed: Boolean?) {
            if (virtualFile != this@JourneysEditor.virtualFile) {
              return
            }

            model.viewModelEdtScope.launch { model.onAgentRunFinished() }
          }
        }
      )
    }
  }

  private fun clearTestExecutionListeners() {
    // Disconnecting drops every subscription made on this connection at once.
    testExecutionMessageBusConnection?.disconnect()
    testExecutionMessageBusConnection = null
  }

  @UiThread
  private fun undoOrRedo(isUndo: Boolean) {
    // Targets the split editor's parent when there is one, so undo history is shared with the text
    // editor; nothing happens when no undo or redo is available.
    runWriteSafe {
      val undoManager = UndoManager.getInstance(project)
      val undoableFileEditor = undoRedoEditor()
      if (isUndo) {
        if (undoManager.isUndoAvailable(undoableFileEditor)) {
          undoManager.undo(undoableFileEditor)
        }
      } else {
        if (undoManager.isRedoAvailable(undoableFileEditor)) {
          undoManager.redo(undoableFileEditor)
        }
      }
    }
  }

  /** Starts the journey through the run token, if there is a token and an Android module. */
  private suspend fun runJourneyUsingBuildSystem() {
    // A local copy is taken because module is reassigned by module lookups while this runs.
    val module = module
    // Without a token or Android module the request is silently ignored.
    if (token != null && module != null) {
      withContext(mainDispatcher) {
        // Started on the main dispatcher with the panel passed along.
        token.startJourney(virtualFile, project, module, rootView)
      }
    }
  }

  @UiThread
  inner class JourneysViewListener : JourneysEditorViewListener {
    override fun editorHasFocus(hasFocus: Boolean) {
      model.isGuiEditorFocussed.value = hasFocus
    }

    override fun nameEditedByUser(edit: UserTextEdit): Boolean {
      // The group lets consecutive keystrokes in the name become one undoable change.
      return applyUserEdit(model.name, edit) {
        executeGuiCommand(
          "Edit Journey Name",
          textEditGroupId(model.name, edit),
        ) {
          updateJourneyName(edit.text)
        }
      }
    }

    override fun descriptionEditedByUser(edit: UserTextEdit): Boolean {
      return applyUserEdit(model.description, edit) {
        executeGuiCommand(
          "Edit Journey Description",
          textEditGroupId(model.description, edit),
        ) {
          updateJourneyDescription(edit.text)
        }
      }
    }

    override fun emptyActionEditedByUser(placeholder: TextFieldState, edit: UserTextEdit): Boolean {
      // A placeholder that already became a prompt is handled as an ordinary action edit.
      if (model.findPromptIndex(placeholder) >= 0) {
        return actionEditedByUser(placeholder, edit)
      }
      val text = edit.text
      // Empty text changes nothing and is accepted.
      if (text.isEmpty()) {
        return true
      }
      // The placeholder only creates the first action.
      if (model.actionValueList.isNotEmpty()) {
        Logger.getInstance(JourneysViewListener::class.java)
          .info("Rejected edit of the empty action placeholder, as the journey already has actions")
        return false
      }

      // Example: typing "T" into the placeholder of an empty journey focuses row 0 with the caret
      // at 1.
      val focusAfter = GuiFocusState(model.actionValueList.size, TextRange(text.length))
      val add = {
        val group = TextEditGroup(null, text.length)
        val added = executeGuiCommand("Add Action", group, focusAfter) {
          addNewActionToFile(text).alsoIfTrue {
            model.appendNewAction(text, placeholder)
            group.textState = model.actionValueList.lastOrNull()?.textState
          }
        }
        if (added) {
          // The group becomes current only when the action was added.
          textEditGroup = group
        }
        added
      }
      if (canWriteNow()) {
        return add()
      }
      // Deferred add: it runs only if the journey still has no actions, then fills the
      // placeholder, queues the focus and rebuilds the GUI.
      runLaterWriteSafe {
        if (model.actionValueList.isEmpty() && add()) {
          placeholder.edit {
            replace(0, length, text)
            selection = edit.selection
          }
          model.restoreFocusAfterRefresh(focusAfter)
          model.refreshDataNow()
        }
        textEditGroup = null
      }
      return false
    }

    override fun addNewActionAt(index: Int, focusedIndexAfter: Int) {
      executeGuiCommand("Add Action", focusedIndexAfter = focusedIndexAfter) {
        // The model gets an empty row only after the file change succeeded.
        addNewActionToFileAt(index).alsoIfTrue {
          model.insertEmptyAction(index)
        }
      }
    }

    override fun actionEditedByUser(actionPrompt: TextFieldState, edit: UserTextEdit): Boolean {
      return applyUserEdit(actionPrompt, edit) {
        // The row is looked up when the write runs, so a deferred edit uses the index current at
        // that time.
        val rowIndex = model.findPromptIndex(actionPrompt)
        if (rowIndex < 0) {
          Logger.getInstance(JourneysViewListener::class.java)
            .info("actionEditedByUser called with an invalid actionPrompt parameter: $actionPrompt")
          return@applyUserEdit false
        }
        // Focus stays on this row with the edit's selection.
        val focusAfter = GuiFocusState(rowIndex, edit.selection)
        executeGuiCommand("Edit Action", textEditGroupId(actionPrompt, edit), focusAfter) {
          updateActionTagValue(rowIndex, edit.text)
        }
      }
    }

    override fun removeAction(actionPrompt: TextFieldState, focusedIndexAfter: Int) {
      val rowIndex = model.findPromptIndex(actionPrompt)
      if (rowIndex < 0) {
        Logger.getInstance(JourneysViewListener::class.java)
          .info("removeAction called with an invalid actionPrompt parameter: $actionPrompt")
        return
      }
      executeGuiCommand("Delete Action", focusedIndexAfter = focusedIndexAfter) {
        removeAction(rowIndex).alsoIfTrue {
          model.removeAction(rowIndex)
        }
      }
    }

    override fun mergeActionWithNext(actionPrompt: TextFieldState, focusedIndexAfter: Int) {
      val itemIndex = model.findPromptIndex(actionPrompt)
      if (itemIndex < 0) {
        Logger.getInstance(JourneysViewListener::class.java)
          .info("mergeActionWithNext called with an invalid actionPrompt parameter: $actionPrompt")
        return
      }
      // The prompt's text is read before the command and passed to both the updater and the model.
      val itemText = actionPrompt.text.toString()
      executeGuiCommand("Merge Actions", focusedIndexAfter = focusedIndexAfter) {
        mergeActionWithNext(itemIndex, itemText).alsoIfTrue {
          model.mergeActionWithNext(itemIndex, itemText)
        }
      }
    }

    override fun mergeActionWithPrevious(actionPrompt: TextFieldState, focusedIndexAfter: Int) {
      val itemIndex = model.findPromptIndex(actionPrompt)
      if (itemIndex < 0) {
        Logger.getInstance(JourneysViewListener::class.java)
          .info("mergeActionWithPrevious called with an invalid actionPrompt parameter: $actionPrompt")
        return
      }
      val itemText = actionPrompt.text.toString()
      executeGuiCommand("Merge Actions", focusedIndexAfter = focusedIndexAfter) {
        mergeActionWithPrevious(itemIndex, itemText).alsoIfTrue {
          model.mergeActionDataWithPrevious(itemIndex, itemText)
        }
      }
    }

    override fun moveAction(actionPrompt: TextFieldState, newIndex: Int, focusedIndexAfter: Int) {
      val currentIndex = model.findPromptIndex(actionPrompt)
      if (currentIndex < 0) {
        Logger.getInstance(JourneysViewListener::class.java)
          .info("moveAction called with an invalid actionPrompt parameter: $actionPrompt")
        return
      }
      executeGuiCommand("Move Action", focusedIndexAfter = focusedIndexAfter) {
        moveAction(currentIndex, newIndex).alsoIfTrue {
          model.moveAction(currentIndex, newIndex)
        }
      }
    }

    override fun splitAction(
      actionPrompt: TextFieldState,
      textBefore: String,
      textAfter: String,
      focusedIndexAfter: Int
    ) {
      val itemIndex = model.findPromptIndex(actionPrompt)
      if (itemIndex < 0) {
        Logger.getInstance(JourneysViewListener::class.java)
          .info("splitAction called with an invalid actionPrompt parameter: $actionPrompt")
        return
      }
      executeGuiCommand("Split Action", focusedIndexAfter = focusedIndexAfter) {
        splitAction(itemIndex, textBefore, textAfter).alsoIfTrue {
          model.splitAction(itemIndex, textBefore, textAfter)
        }
      }
    }

    override fun runOnDevice() {
      // Ignored unless the flag is on and no run is in progress; the start itself runs on the
      // background scope.
      if (!StudioFlags.JOURNEYS_TEST_SUITE_EXECUTION.get()) {
        return
      }
      if (model.isAnyRunInProgress.value) {
        return
      }
      defaultDispatcherScope.launch { runJourneyUsingBuildSystem() }
    }

    override fun runOnDeviceWithAgent() {
      if (!StudioFlags.JOURNEYS_AGENT_EXECUTION.get()) {
        return
      }
      if (model.isAnyRunInProgress.value) {
        return
      }

      // Nothing happens when the action is not registered.
      val action = ActionManager.getInstance().getAction("RunSelectedJourneys")
      if (action == null) {
        return
      }
      val dataContext = DataManager.getInstance().getDataContext(rootView)
      // The snapshot sets this project and this file, so the action runs on this journey whatever
      // the focus.
      val context =
        CustomizedDataContext.withSnapshot(dataContext) { sink: DataSink ->
          sink.set(CommonDataKeys.PROJECT, project)
          sink.set(CommonDataKeys.VIRTUAL_FILE, virtualFile)
          sink.set(CommonDataKeys.VIRTUAL_FILE_ARRAY, arrayOf<VirtualFile>(virtualFile))
        }
      val event =
        AnActionEvent.createEvent(action, context, null, TOOLBAR_PLACE, ActionUiKind.TOOLBAR, null)
      // The action's own update decides availability; when it is not enabled and visible, a
      // warning is logged and nothing runs.
      ActionUtil.updateAction(action, event)
      if (!event.presentation.isEnabledAndVisible) {
        Logger.getInstance(JourneysViewListener::class.java)
          .warn(
            "Can't run ${virtualFile.path} with the agent: RunSelectedJourneys is unavailable"
          )
        return
      }
      // The cooldown is started just before the action runs.
      model.startAgentRunCooldown()
      ActionUtil.performAction(action, event)
    }

    override fun onPromptSelected(index: Int?) {
      model.onPromptSelected(index)
    }

    override fun onPromptFocusChanged(index: Int, hasFocus: Boolean) {
      model.onPromptFocusChanged(index, hasFocus)
    }

    override fun initializeJourney() {
      // The default name comes from the file, and the GUI is rebuilt afterwards whether or not the
      // command succeeded.
      val name = JourneyUtils.getDefaultJourneyName(virtualFile)
      executeGuiCommand("Initialize Journey") {
        initializeEmptyJourney(name)
      }
      model.refreshDataNow()
    }

    override fun undo() {
      undoOrRedo(true)
    }

    override fun redo() {
      undoOrRedo(false)
    }
  }

  companion object {

    const val JOURNEY_EDITOR_NAME = "Journeys File Editor"

    const val TOOLBAR_PLACE = "JourneysEditorToolbar"

    /**
     * Client property key that links the panel to its editor for findForComponent.
     */
    private const val JOURNEYS_EDITOR_PROPERTY = "JourneysEditor"

    /**
     * Creates an editor for the journey [file] using [textEditor] to retrieve common platform UI
     * settings.
     */
    fun create(
      project: Project,
      file: VirtualFile,
      textEditor: TextEditor,
      parentDisposable: Disposable,
    ): JourneysEditor {
      // The token is null when no extension applies or more than one does.
      val projectSystem = ProjectSystemUtil.getProjectSystem(project)
      @Suppress("UNCHECKED_CAST")
      val token =
        JourneysRunToken.EP_NAME.getExtensionList().singleOrNull { it.isApplicable(projectSystem) }
          as JourneysRunToken<AndroidProjectSystem>?
      val model = JourneysEditorViewModel(project, file, token, parentDisposable)
      // Styles are read from the given text editor so the GUI follows platform editor settings.
      val platformStyles = TextEditorPlatformStylesResolver(textEditor)
      val journeyEditorStyling = JourneyEditorStyling(platformStyles)
      return JourneysEditor(project, file, token, model, journeyEditorStyling)
    }

    /** Returns the [JourneysEditor] (if any) that contains [component]. */
    fun findForComponent(component: Component): JourneysEditor? {
      // Walks up the parent chain until a component carries this editor's property.
      var current: Component? = component
      while (current != null) {
        ((current as? JComponent)?.getClientProperty(JOURNEYS_EDITOR_PROPERTY) as? JourneysEditor)?.let {
          return it
        }
        current = current.parent
      }
      return null
    }
  }

  init {
    // The document is set before the listeners below are registered, because they compare its
    // stamp.
    document = virtualFile.findDocument()
    rootView =
      StudioComposePanel {
          JourneyEditor(
            model = model,
            listener = JourneysViewListener(),
            simpleKeymap = SimpleKeyMap.PlatformKeyMap,
            journeyEditorStyling = journeyEditorStyling,
          )
        }
        .apply {
          minimumSize = Dimension(20, 100)
          putClientProperty(JOURNEYS_EDITOR_PROPERTY, this@JourneysEditor)
        }

    // The model asks this editor for GUI focus through this function reference.
    model.hasGuiFocus = ::hasGuiFocus
    // Returning null leaves the key event unchanged. Example: Shift+Enter with no focused prompt
    // returns null; with a focused prompt it becomes Alt+Enter.
    keyboardOverridesSingleton.registerHandler(this) { keyEvent: KeyEvent ->
      // In a focused prompt, Shift+Enter is turned into Alt+Enter.
      if (
        model.focussedPromptIndex.value == null ||
          !keyEvent.isKeyPressed(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK)
      ) {
        return@registerHandler null
      }
      return@registerHandler addModifiers(
        keyEvent.removeModifiers(InputEvent.SHIFT_DOWN_MASK),
        InputEvent.ALT_DOWN_MASK,
      )
    }
    // Module lookup first, then the listeners, then an asynchronous first fill of the GUI.
    loadModule()
    setupIndexingListener()
    setupRefreshOnDocumentChangeListener()
    setupFileMoveListener()
    model.refreshDataAsync()
  }

}
