package com.android.studio.ml.journeys

import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.delete
import androidx.compose.foundation.text.input.setTextAndPlaceCursorAtEnd
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextRange
import com.android.annotations.concurrency.AnyThread
import com.android.annotations.concurrency.UiThread
import com.android.studio.ml.journeys.run.JourneysRunToken
import com.android.studio.ml.util.createCoroutineScope
import com.android.tools.idea.projectsystem.AndroidProjectSystem
import com.android.tools.idea.testartifacts.instrumented.testsuite.model.JourneyActionArtifacts
import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ReadConstraint
import com.intellij.openapi.application.WriteIntentReadAction
import com.intellij.openapi.application.constrainedReadAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiManager
import com.intellij.psi.xml.XmlFile
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.intellij.util.xml.DomManager
import kotlin.jvm.Volatile
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.TestOnly

/**
 * View model for connecting the UI to the data model of the Journeys file editor.
 *
 * Holds the hoisted state for the UI, and handles the logic for reading the
 * underlying XML PSI file.
 */
@UiThread
class JourneysEditorViewModel(
  private val project: Project,
  private val file: VirtualFile,
  private val token: JourneysRunToken<AndroidProjectSystem>?,
  parentDisposable: Disposable,
  private val applicationWidePropertiesComponent: PropertiesComponent = PropertiesComponent.getInstance(),
) {
  @get:AnyThread
  val viewModelEdtScope: CoroutineScope = parentDisposable.createCoroutineScope(Dispatchers.Main)

  private var refreshJob: Deferred<Unit>? = null

  // The modification stamp of the document the view model was last in sync with.
  // Initialized to -1, so that the first synchronization run is never skipped.
  @get:AnyThread
  @Volatile
  var syncedModificationStamp: Long = -1
    private set

  // Data originating from the projectSystem/build system state
  val module = mutableStateOf<Module?>(null)

  // Application state
  val isLoading = mutableStateOf(true)
  val syncErrorMessage = mutableStateOf<String?>(null)
  val isEmptyFile = mutableStateOf(false)

  // Journey data
  val name = TextFieldState()
  val description = TextFieldState()
  val fileName = file.name
  val actionValueList = mutableStateListOf<JourneyActionPrompt>()
  /**
   * This is updated only when a valid model is applied, not on error or blank snapshots.
   */
  val lastDataRefresh = mutableLongStateOf(0L)

  // Data originating from the execution of the journey
  val testResults = mutableStateOf<Map<Int /* index of action */, TestResult>>(mapOf())
  val isRunning = mutableStateOf<Boolean>(false)
  val isAgentRunning = mutableStateOf<Boolean>(false)
  val isAgentRunInCooldown = mutableStateOf<Boolean>(false)
  /**
   * Test runner events are accepted only while this is true, and this includes the cooldown after
   * an agent run.
   */
  val isAnyRunInProgress : State<Boolean> = derivedStateOf { isRunning.value || isAgentRunning.value || isAgentRunInCooldown.value }

  // Data originating from the UI component
  val selectedPromptIndex = mutableStateOf<Int?>(null)
  val isGuiEditorFocussed = mutableStateOf<Boolean>(false)
  val focussedPromptIndex = mutableStateOf<Int?>(null)
  private val isProjectIndexing = mutableStateOf<Boolean>(false)
  val projectConfigurationIssues = mutableStateOf<String?>(null)

  // Derived setting for which buttons are enabled
  private val hasNonEmptyAction: State<Boolean> = derivedStateOf {
    actionValueList.any { !it.textState.text.isBlank() }
  }

  val isRunButtonEnabled: State<Boolean> = derivedStateOf {
    // Every condition must hold at once. A module that has configuration issues keeps the button
    // disabled.
    token != null && module.value != null && !isProjectIndexing.value && hasNonEmptyAction.value && projectConfigurationIssues.value == null
  }

  val runButtonTooltipText: State<String> = derivedStateOf {
    val configurationIssues = projectConfigurationIssues.value
    // The first failing check decides the tooltip, in the same order as isRunButtonEnabled. A
    // configuration issue's own text is shown as the tooltip.
    when {
      token == null -> JourneysBundle.message("journeys.editor.toolbar.run.button.tooltip.disabled.build")
      module.value == null -> JourneysBundle.message("journeys.editor.toolbar.run.button.tooltip.disabled.module")
      isProjectIndexing.value -> JourneysBundle.message("journeys.editor.toolbar.run.button.tooltip.disabled.indexing")
      !hasNonEmptyAction.value -> JourneysBundle.message("journeys.editor.toolbar.run.button.tooltip.disabled.empty")
      else -> configurationIssues ?: JourneysBundle.message("journeys.editor.toolbar.run.button.tooltip.enabled")
    }
  }

  val isAgentRunButtonEnabled: State<Boolean> = derivedStateOf {
    // This needs only one non-blank action. It does not depend on the token, the module or
    // indexing.
    hasNonEmptyAction.value
  }

  val agentRunButtonTooltipText: State<String> = derivedStateOf {
    when {
      // The check for an agent run or cooldown comes before the check for a test run, so the
      // agent's "running" text takes precedence.
      isAgentRunning.value || isAgentRunInCooldown.value -> JourneysBundle.message("journeys.editor.toolbar.run.with.agent.button.tooltip.running")
      isRunning.value -> JourneysBundle.message("journeys.editor.toolbar.run.with.agent.button.tooltip.disabled.running.test")
      !hasNonEmptyAction.value -> JourneysBundle.message("journeys.editor.toolbar.run.with.agent.button.tooltip.disabled.empty")
      else -> JourneysBundle.message("journeys.editor.toolbar.run.with.agent.button.tooltip.enabled")
    }
  }

  // Whether incoming test runner data should be ignored
  private var shouldIgnoreTestData: Boolean = false
  val hasTestResults: State<Boolean> = derivedStateOf {
    // A result counts if it has artifacts or any status other than NONE.
    testResults.value.values.any { it.artifacts.isNotEmpty() || it.testStatus != TestStatus.NONE }
  }

  /**
   * The banner is shown when no value has been stored yet.
   */
  val showHelpBanner = mutableStateOf<Boolean>(
    applicationWidePropertiesComponent.getBoolean(SHOW_HELP_BANNER_KEY, true)
  )

  private var focusToRestore: GuiFocusState? = null
  private var focusedActionPrompt: TextFieldState? = null

  /**
   * Kept as a replaceable lambda, so focus detection can be swapped out. By default it reads
   * isGuiEditorFocussed.
   */
  var hasGuiFocus: () -> Boolean = { isGuiFocused() }

  val pendingFocusRequest = mutableStateOf<TextFieldState?>(null)

  /**
   * True only while the latest refresh started by refreshDataAsync is still active.
   */
  @get:TestOnly
  @get:UiThread
  val isRefreshingAsync: Boolean
    get() = refreshJob?.isActive ?: false

  /**
   * Extends the agent run to disable the green play button for a bit
   */
  fun startAgentRunCooldown(cooldownMs: Long = 1_000) {
    // The flag is set before launching, so isAnyRunInProgress turns true at once. It is cleared
    // after cooldownMs, which defaults to one second.
    isAgentRunInCooldown.value = true
    viewModelEdtScope.launch {
      try {
        delay(cooldownMs)
        withContext(Dispatchers.Main) {
          isAgentRunInCooldown.value = false
        }
      } catch (cancellationException: CancellationException) {
        withContext(Dispatchers.Main) {
          isAgentRunInCooldown.value = false
        }
        throw cancellationException
      }
    }
  }

  /** A snapshot of the safe-readable document state */
  private class DocumentSnapshot(
    val document: Document?,
    val modificationStamp: Long,
    val isFileFound: Boolean,
    val isBlank: Boolean,
    val journeyModel: JourneyModel?,
  ) {
    /** Returns true if this snapshot no longer corresponds to the current document modification stamp. */
    fun isStale(): Boolean = document != null && document.modificationStamp != modificationStamp
  }

  /**
   * Refreshes the data model with the actual values read from the DOM model and waits for the
   * refresh to complete.
   */
  @UiThread
  suspend fun refreshData() {
    refreshDataAsync().await()
  }

  /**
   * Schedules an async model refresh and returns the running [Deferred] so callers needing
   * the result can await completion; fire-and-forget callers may ignore the return value.
   */
  @UiThread
  fun refreshDataAsync(): Deferred<Unit> {
    // Calls made while a refresh is active share that same Deferred, so they never start a second
    // concurrent refresh.
    refreshJob?.let { currentRefreshJob ->
      if (currentRefreshJob.isActive) {
        return currentRefreshJob
      }
    }
    return viewModelEdtScope.async(Dispatchers.EDT) {
      readAndApplyCurrent(
        read = {
          withContext(Dispatchers.IO) {
            // This waits until the project's documents are committed, so the PSI read here matches
            // the document text. It runs on IO so the read stays off the EDT.
            constrainedReadAction(ReadConstraint.withDocumentsCommitted(project)) {
              readDocumentSnapshot()
            }
          }
        },
        isStale = DocumentSnapshot::isStale,
        apply = ::applySnapshot,
      )
    }.also { deferred -> refreshJob = deferred }
  }

  /**
   * Synchronously reads current document state and applies it to the model.
   */
  @UiThread
  fun refreshDataNow() {
    // The synced stamp is recorded before the commit, so anything that reads
    // syncedModificationStamp during the commit already sees this stamp. If an exception is
    // thrown, the previous stamp is put back so the next sync is not skipped.
    WriteIntentReadAction.run(Runnable {
      val document = FileDocumentManager.getInstance().getCachedDocument(file)
      val previousModificationStamp = syncedModificationStamp
      try {
        document?.let { openDocument ->
          syncedModificationStamp = openDocument.modificationStamp
          PsiDocumentManager.getInstance(project).commitDocument(openDocument)
        }
        applySnapshot(readDocumentSnapshot())
      } catch (throwable: Throwable) {
        syncedModificationStamp = previousModificationStamp
        throw throwable
      }
    })
  }

  @UiThread
  fun markInSyncWith(modificationStamp: Long) {
    syncedModificationStamp = modificationStamp
  }

  /** Applies a fresh document snapshot or an error snapshot to the UI, dismissing loading banners and errors. */
  private fun applySnapshot(snapshot: DocumentSnapshot) {
    // The stamp is recorded for every snapshot, error snapshots included. A snapshot with no
    // document carries stamp 0.
    syncedModificationStamp = snapshot.modificationStamp

    // Clearing an earlier error also ends the loading state, because isLoading is set from the
    // just-cleared message.
    if (syncErrorMessage.value != null) {
      syncErrorMessage.value = null
      isLoading.value = syncErrorMessage.value != null
    }
    // The file could not be found
    if (!snapshot.isFileFound) {
      focusToRestore = null
      syncErrorMessage.value = JourneysBundle.message("journeys.editor.error.loading.file")
      isLoading.value = false
      isEmptyFile.value = false
      return
    }
    val journeyModel = snapshot.journeyModel
    // Unable to process the file as the source of truth
    if (journeyModel == null) {
      // If the file actually doesn't look like a journey at all (e.g, is made of whitespace and
      // XML comments), render the empty-file placeholder instead of an error banner.
      focusToRestore = null
      if (snapshot.isBlank) {
        isEmptyFile.value = true
        setTextFromDocument(this.name, "")
        setTextFromDocument(this.description, "")
        actionValueList.clear()
        resetTestResults() // Clear any previous test results
        syncErrorMessage.value = null
        isLoading.value = false
        return
      }
      // For any other invalid document format, show the standard error here.
      isEmptyFile.value = false
      syncErrorMessage.value = JourneysBundle.message("journeys.editor.error.parsing.file")
      isLoading.value = false
      return
    }
    // Given a valid journeyModel, we can now continue to reset our UI to the journey model
    isEmptyFile.value = false
    resetJourneyState(journeyModel)
    isLoading.value = false
  }

  /** Reads the document data under the read action. */
  @AnyThread
  @RequiresReadLock
  private fun readDocumentSnapshot(): DocumentSnapshot {
    val psiFile = (PsiManager.getInstance(project).findFile(file) as? XmlFile)
    val document = psiFile?.let { PsiDocumentManager.getInstance(project).getDocument(it) }
    val text = psiFile?.text
    // A blank (whitespace-only) document, possibly with XML comments, is treated as a freshly-created
    // empty journey rather than a malformed one.
    val isBlankDocument = text == null || text.isBlank() ||
      (psiFile?.rootTag == null && text.containsOnlyWhitespaceAndXmlComments())
    val parsedModel = psiFile?.let(::parseJourneyFromXml)

    return DocumentSnapshot(
      document = document,
      modificationStamp = document?.modificationStamp ?: 0,
      isFileFound = psiFile != null,
      // Blank documents are routed to the empty-file UX
      isBlank = isBlankDocument,
      journeyModel = parsedModel
    )
  }

  @AnyThread
  private fun String.containsOnlyWhitespaceAndXmlComments(): Boolean =
    replace(Regex("<!--.*?-->", RegexOption.DOT_MATCHES_ALL), "").isBlank()

  @AnyThread
  @RequiresReadLock
  private fun parseJourneyFromXml(xmlFile: XmlFile): JourneyModel? {
    val domManager = DomManager.getDomManager(project)
    // This returns null when the file has no Journey DOM root, which applySnapshot then shows as a
    // parse error unless the file is blank. Missing name, description or action text becomes "".
    val fileElement = domManager.getFileElement(xmlFile, JourneyDomElement::class.java) ?: return null
    val journeyDom = fileElement.rootElement ?: return null
    return JourneyModel(
      name = journeyDom.name.value ?: "",
      description = journeyDom.description.textValue() ?: "",
      actions = journeyDom.actions.items.map { action -> action.textValue() ?: "" },
    )
  }

  data class JourneyModel(
    val name: String?,
    val description: String?,
    val actions: List<String>,
  )

  /**
   * Returns whether the GUI editor currently has focus.
   */
  fun isGuiFocused(): Boolean = isGuiEditorFocussed.value

  /** Resets the journey state to the given [journeyModel], keeping the focus where possible. */
  private fun resetJourneyState(journeyModel: JourneyModel) {
    setTextFromDocument(this.name, journeyModel.name ?: "")
    setTextFromDocument(this.description, journeyModel.description ?: "")
    // The focus state is captured before reconcileActions, so focusedPromptIndex keeps the index
    // from before the change.
    val hasModelChanges = !promptsAreEqual(actionValueList, journeyModel.actions)
    val currentFocusState = currentFocusState()
    val focusedPromptIndex = currentFocusState?.promptIndex

    // Test results are reset only when the actions change. Name or description edits keep them. A
    // reset during a run also stops accepting runner data and clears the running flags.
    if (hasModelChanges) {
      reconcileActions(journeyModel.actions)
      resetTestResults()
    }

    // Restore a requested focus state, if any
    val restoredFocusState = focusToRestore
    focusToRestore = null
    // A focus requested by restoreFocusAfterRefresh wins over the fallback. The fallback acts only
    // when the focused prompt instance is no longer in the list and the GUI has focus.
    if (restoredFocusState != null) {
      applyFocus(restoredFocusState)
    } else if (focusedPromptIndex != null &&
        focusedActionPrompt?.let { findPromptIndex(it) < 0 } == true && hasGuiFocus()
    ) {
      // failsafe for the case where the prompt has been deleted but focus wasn't set to another
      // prompt.
      keepFocusAt(focusedPromptIndex)
    }
    // Finally, mark the UI as synchronized with the underlying model
    lastDataRefresh.longValue = System.currentTimeMillis()
  }

  fun currentFocusState(): GuiFocusState? {
    // A pending request is preferred over the last focused prompt. Text states no longer in the
    // list are skipped, and if neither is found the result is null.
    val candidates = listOfNotNull(pendingFocusRequest.value, focusedActionPrompt)
    for (textState in candidates) {
      val index = findPromptIndex(textState)
      if (index >= 0) return GuiFocusState(index, textState.selection)
    }
    return null
  }

  fun focusStateAt(index: Int): GuiFocusState? {
    val actionPrompt = actionValueList.getOrNull(index) ?: return null
    return GuiFocusState(index, actionPrompt.textState.selection)
  }

  fun onActionPromptFocusChanged(textState: TextFieldState, hasFocus: Boolean) {
    if (hasFocus) {
      focusedActionPrompt = textState
    } else if (focusedActionPrompt === textState) {
      focusedActionPrompt = null
    }
  }

  fun restoreFocusAfterRefresh(focusState: GuiFocusState) {
    focusToRestore = focusState
  }

  /**  Immediately sets focus at the requested state */
  fun restoreFocusNow(focusState: GuiFocusState) {
    focusToRestore = null
    applyFocus(focusState)
  }

  /**
   * Focuses the prompt at the given [focusState] within the journeys editor, with the prompt index
   * clamped to the existing prompts
   *
   * @param focusState A container carrying the text selection and cursor focus
   */
  private fun applyFocus(
    focusState: GuiFocusState
  ) {
    if (actionValueList.isEmpty()) {
      return
    }
    // For example, a promptIndex of 5 with 3 prompts focuses index 2. Both selection ends are
    // clamped to the target's text length.
    val index = focusState.promptIndex.coerceIn(0, actionValueList.lastIndex)
    val targetTextState = actionValueList[index].textState
    // Restore the selection, clamped to the current text length
    targetTextState.edit {
      selection =
        TextRange(
          focusState.selection.start.coerceIn(0, length),
          focusState.selection.end.coerceIn(0, length),
        )
    }
    pendingFocusRequest.value = targetTextState
  }

  /**
   * Keeps focus at the given index (clamped to bounds). Used as a safety net after deletion.
   *
   * @param index The index of the action prompt to keep the focus at
   */
  private fun keepFocusAt(index: Int) {
    if (actionValueList.isEmpty()) {
      return
    }
    // Only the upper bound is clamped, so an index past the end falls back to the last prompt.
    val targetTextState = actionValueList[index.coerceAtMost(actionValueList.lastIndex)].textState
    pendingFocusRequest.value = targetTextState
  }

  /** Compares the in-memory prompt list with the document action list without reading XML PSI. */
  private fun promptsAreEqual(
    previousList: List<JourneyActionPrompt>,
    newList: List<String>,
  ): Boolean = previousList.size == newList.size && previousList.indices.all { index ->
    previousList[index].textState.text.contentEquals(newList[index])
  }

  /** Reconciles prompt instances by the largest common prefix/suffix to preserve UI focus and drag state. */
  private fun reconcileActions(newActions: List<String>) {
    // Prompt instances in the shared prefix and suffix are kept as they are, and only the middle
    // part is rewritten, so focus and drag state stay on unchanged prompts. For example, old
    // [a,b,c,d] and new [a,x,d] give prefix 1 and suffix 1. Then removed=2, inserted=1 and
    // replaced=1, so b's field gets the text x and c is removed.
    val oldActions = actionValueList.map { it.textState.text.toString() }
    val commonPrefixSize = oldActions.zip(newActions).takeWhile { (oldAction, newAction) -> oldAction == newAction }.size
    // The suffix is capped so it can never overlap the prefix. For example, old [a,a] and new [a]
    // give prefix 1, cap 0, suffix 0, removed 1 and inserted 0.
    val maxSuffixSize = minOf(oldActions.size, newActions.size) - commonPrefixSize
    val commonSuffixSize = oldActions.asReversed()
      .zip(newActions.asReversed())
      .take(maxSuffixSize)
      .takeWhile { (oldAction, newAction) -> oldAction == newAction }
      .size

    val removedSize = oldActions.size - commonPrefixSize - commonSuffixSize
    val insertedSize = newActions.size - commonPrefixSize - commonSuffixSize
    val replacedSize = minOf(removedSize, insertedSize)
    for (index in commonPrefixSize until (commonPrefixSize + replacedSize)) {
      setTextFromDocument(actionValueList[index].textState, newActions[index])
    }
    if (removedSize > insertedSize) {
      actionValueList.removeRange(commonPrefixSize + replacedSize, commonPrefixSize + removedSize)
    } else if (insertedSize > removedSize) {
      actionValueList.addAll(
        commonPrefixSize + replacedSize,
        newActions
          .subList(commonPrefixSize + replacedSize, commonPrefixSize + insertedSize)
          .map(::JourneyActionPrompt),
      )
    }
  }

  fun onModuleLoaded(module: Module?) {
    this.module.value = module
    updateProjectConfigurationIssues()
  }

  /**
   * Checks the project configuration issues for the run button
   */
  private fun updateProjectConfigurationIssues() {
    val currentModule = module.value
    // The value is null when there is no module or no token, and null means there are no issues.
    val issues = if (currentModule == null) null else token?.detectConfigurationIssues(currentModule, file)
    projectConfigurationIssues.value = issues
  }

  fun insertEmptyAction(index: Int) {
    actionValueList.add(index, JourneyActionPrompt(""))
    resetTestResults() // Hide run results until next test run
  }

  fun appendNewAction(actionPromptText: String, textState: TextFieldState? = null){
    // When no state is passed in, the cursor starts at the end of the text. This method does not
    // reset test results.
    val newTextState = textState ?: TextFieldState(actionPromptText, initialSelection = TextRange(actionPromptText.length))
    actionValueList.add(
      JourneyActionPrompt(
        textState = newTextState
      )
    )
  }

  fun moveAction(prevIndex: Int, newIndex: Int) {
    // newIndex is applied after the removal, so it refers to positions in the shortened list.
    val movedItem = actionValueList.removeAt(prevIndex)
    actionValueList.add(newIndex, movedItem)
    resetTestResults() // Hide run results until next test run
  }

  fun mergeActionWithNext(index: Int, currentActionPromptText: String) {
    // Subsequent action that will be appended to the current action at index
    val subsequentActionValue = actionValueList[index + 1]
    // Action that will be used as a base while merging the actions with each other.
    val currentAction = actionValueList[index]
    // Base index for cursor placement after concatenating the subsequent action.
    val baseIndex = currentAction.textState.text.length

    // index + 1 must exist. For example, "tap" merged with "login" gives "taplogin" with the
    // cursor at 3, the join point. The assert checks that the caller's text matches the field (JVM
    // asserts need -ea).
    currentAction.textState.edit {
      assert(
        this.originalText.toString() == currentActionPromptText,
      )
      // Concatenate the subsequent action prompt
      this.append(subsequentActionValue.textState.text)
      // Place the cursor at the end of the old base index
      this.selection = TextRange(baseIndex)
    }

    actionValueList.removeAt(index + 1)
    resetTestResults() // Hide run results until next test run
  }

  fun mergeActionDataWithPrevious(index: Int, currentActionPromptText: String) {
    // Base index for cursor placement after concatenation.
    val baseIndex = actionValueList[index - 1].textState.text.length

    // The caller's text is appended, and the cursor is placed at the old end of the previous
    // prompt. The assert afterwards checks that this text matches the removed prompt.
    actionValueList[index - 1].textState.edit {
      this.append(currentActionPromptText)
      this.selection = TextRange(baseIndex)
    }
    // The current action must still hold the merged text
    assert(
      actionValueList[index].textState.text.toString() == currentActionPromptText
    )
    // Remove the current action from the list now that it is merged into the previous element
    actionValueList.removeAt(index)
    // Hide run results until next test run
    resetTestResults()
  }

  fun splitAction(itemIndex: Int, textBefore: String, textAfter: String) {
    // Keep the text before the cursor in the current prompt value
    actionValueList[itemIndex].textState.edit {
      assert(
        this.originalText.toString().startsWith(textBefore)
      )

      // Everything from textBefore.length to the end is removed. The new prompt gets the textAfter
      // passed in by the caller.
      this.delete(textBefore.length, this.length)
    }

    // Create a new prompt containing the text after the cursor and insert it just after the current one.
    actionValueList.add(itemIndex + 1, JourneyActionPrompt(textAfter))
    resetTestResults() // Hide run results until next test run
  }

  fun removeAction(index: Int){
    actionValueList.removeAt(index)
    resetTestResults()
  }

  /** Common operations to be performed when any run ([onRunStarted] or [onAgentRunStarted]) starts. */
  private suspend fun handleRunStartedCommon() {
    // The order matters here. The refresh comes first, so the results map is built from the
    // current actions. resetTestResults then sets shouldIgnoreTestData and clears the running
    // flags, and only after that are results accepted again.
    refreshData()
    // Make sure execution results are reset before we start a run (to avoid artifacts from previous runs being present).
    // Calling reset test results sets [shouldIgnoreTestData] to true.
    resetTestResults()
    // Ensure we listen to results from the test being ran now.
    shouldIgnoreTestData = false
  }

  /** Common operations to be performed when any run ([onRunFinished] or [onAgentRunFinished])  finishes. */
  private fun handleRunFinishedCommon() {
    // When an execution is finished, mark all unfinished test executions as cancelled.
    markUnfinishedTestsAsCancelled()
  }

  /** Triggers refreshing and resetting actions to ensure the right start state for the run and the state of running is set. */
  suspend fun onRunStarted() {
    // Since we are going to run the current in-memory data model, ensure it is up to date with the PSI model.
    handleRunStartedCommon()
    // This must come after handleRunStartedCommon, because resetTestResults sets isRunning back to
    // false.
    isRunning.value = true
  }

  /** Triggers the cleanup operations for a finished run and the (not running) state transition as well. */
  fun onRunFinished() {
    isRunning.value = false
    handleRunFinishedCommon()
  }

  /** Triggers refreshing and resetting actions to ensure the right start state for the run and the state of running is set. */
  suspend fun onAgentRunStarted() {
    // Since we are going to run the current in-memory data model, ensure it is up to date with the PSI model.
    handleRunStartedCommon()
    // This must come after handleRunStartedCommon, because resetTestResults sets isAgentRunning
    // back to false.
    isAgentRunning.value = true
  }

  /** Triggers the cleanup operations for a finished run and the (not running) state transition as well. */
  fun onAgentRunFinished() {
    isAgentRunning.value = false
    handleRunFinishedCommon()
  }

  /** Triggered when the runner knows about the scheduled prompt for testing. Ignored if [shouldIgnoreTestData] is true. */
  fun onTestScheduled(promptIndex: Int) {
    // Events are dropped after a reset and whenever no run, agent run or cooldown is active.
    if (shouldIgnoreTestData || !isAnyRunInProgress.value) {
      return
    }
    setTestStatus(promptIndex, TestStatus.SCHEDULED)
  }

  /** Triggered when a prompt starts running. Ignored if [shouldIgnoreTestData] is true. */
  fun onTestStarted(rawActionPrompt: String) {
    // Prompts are matched by text. Among prompts with the same text, the first one still NONE or
    // SCHEDULED is taken. So two identical "tap ok" prompts are reported in order, because the
    // first has already moved to LOADING.
    val index = findIndexOfFirstAction(rawActionPrompt, setOf(TestStatus.NONE, TestStatus.SCHEDULED))
    if (index != null) {
      onTestStarted(index)
    }
  }


  /** Triggered when a prompt starts running. Ignored if [shouldIgnoreTestData] is true. */
  fun onTestStarted(promptIndex: Int) {
    if (shouldIgnoreTestData || !isAnyRunInProgress.value) {
      return
    }
    // When the first prompt starts, all prompts are marked as scheduled.
    if (promptIndex == 0) {
      markAllTestsAsScheduled()
    }
    setTestStatus(promptIndex, TestStatus.LOADING)
  }

  /** Triggered when a prompt finishes running. Ignored if [shouldIgnoreTestData] is true. */
  fun onTestFinished(
    rawActionPrompt: String,
    testStatus: TestStatus,
    artifacts: List<JourneyActionArtifacts>
  ) {
    // LOADING is included so a finish event can match a prompt that has already started. NONE and
    // SCHEDULED cover a missed start event.
    val index = findIndexOfFirstAction(rawActionPrompt, setOf(TestStatus.LOADING, TestStatus.NONE, TestStatus.SCHEDULED))
    if (index != null) {
      onTestFinished(index, testStatus, artifacts)
    }
  }

  /** Triggered when a prompt finishes running. Ignored if [shouldIgnoreTestData] is true. */
  fun onTestFinished(
    promptIndex: Int,
    testStatus: TestStatus,
    artifacts: List<JourneyActionArtifacts>,
  ) {
    if (shouldIgnoreTestData || !isAnyRunInProgress.value) {
      return
    }
    setTestStatus(promptIndex, testStatus)
    setArtifacts(promptIndex, artifacts)
  }

  private fun setArtifacts(promptIndex: Int, artifacts: List<JourneyActionArtifacts>) {
    // Indices with no entry are ignored. A new map is assigned instead of changing the old one in
    // place, so readers of the state see the update.
    val testResult = testResults.value[promptIndex] ?: return
    val newTestResult = testResult.copy(artifacts = artifacts)
    val newTestResults = testResults.value.toMutableMap()
    newTestResults[promptIndex] = newTestResult
    testResults.value = newTestResults
  }

  /** Updates which prompt is currently selected (clicked) in the GUI. */
  fun onPromptSelected(promptIndex: Int?) {
    selectedPromptIndex.value = promptIndex
  }

  /** Updates which prompt is currently focused in the GUI. */
  fun onPromptFocusChanged(index: Int, hasFocus: Boolean) {
    if (hasFocus) {
      focussedPromptIndex.value = index
    } else {
      if (focussedPromptIndex.value == index) {
        focussedPromptIndex.value = null
      }
    }
  }

  /**
   * Reinitializes the testResults to remove any previously received test results.
   *
   * Set [shouldIgnoreTestData] to true.
   */
  fun resetTestResults() {
    shouldIgnoreTestData = true
    isRunning.value = false
    isAgentRunning.value = false
    // One NONE entry is created per current action index, so the map matches the action list right
    // after every reset.
    testResults.value = actionValueList.indices.associateWith {
      TestResult(
        testStatus = TestStatus.NONE,
        artifacts = listOf(),
      )
    }
  }

  /**
   * Finds the index of the given action prompt that has any of the test statuses listed in
   * [anyOfStatus].
   */
  fun findIndexOfFirstAction(rawActionPrompt: String, anyOfStatus: Set<TestStatus>): Int? {
    actionValueList.forEachIndexed { index, prompt ->
      if (prompt.textState.text.contentEquals(rawActionPrompt)) {
        val testResultStatus = testResults.value.get(index)?.testStatus
        if (testResultStatus != null && anyOfStatus.contains(testResultStatus)) {
          return index
        }
      }
    }
    return null
  }

  /**
   * Returns the index of the prompt whose text state is [actionPrompt].
   * Returns -1 if the prompt is not found.
   */
  fun findPromptIndex(actionPrompt: TextFieldState): Int =
    actionValueList.indexOfFirst { prompt -> prompt.textState === actionPrompt }

  /**
   * Updates the internal holder for data on whether the indexing is running or not.
   */
  fun setIsProjectIndexing(isProjectIndexing: Boolean) {
    this.isProjectIndexing.value = isProjectIndexing
  }

  /** Updates the test status for the prompt at [promptIndex]. */
  private fun setTestStatus(promptIndex: Int, testStatus: TestStatus) {
    // Indices with no entry are ignored. A new map is assigned instead of changing the old one in
    // place, so readers of the state see the update.
    val testResult = testResults.value[promptIndex] ?: return
    val newTestResult = testResult.copy(testStatus = testStatus)
    val newTestResults = testResults.value.toMutableMap()
    newTestResults[promptIndex] = newTestResult
    testResults.value = newTestResults
  }

  /** Updates all prompt statuses in the test result model to SCHEDULED */
  private fun markAllTestsAsScheduled() {
    testResults.value = testResults.value.mapValues {
      val test = it.value
      test.copy(testStatus = TestStatus.SCHEDULED)
    }
  }

  /**
   * Updates the statuses in the test result model to CANCELLED if their status is either SCHEDULED
   * or LOADING.
   */
  private fun markUnfinishedTestsAsCancelled() {
    testResults.value = testResults.value.mapValues {
      val test = it.value
      // Only SCHEDULED and LOADING become CANCELLED. Finished statuses and NONE are kept.
      if (setOf(TestStatus.LOADING, TestStatus.SCHEDULED).contains(test.testStatus)) {
        test.copy(testStatus = TestStatus.CANCELLED)
      } else {
        test
      }
    }
  }

  /**
   * Dismisses the help banner, persisting the dismissed state to the application-wide
   * [PropertiesComponent] so the user dismisses the banner once for all journeys.
   */
  fun dismissHelpBanner() {
    showHelpBanner.value = false
    // This is stored as the string "false", which getBoolean reads back as false.
    applicationWidePropertiesComponent.setValue(SHOW_HELP_BANNER_KEY, "false")
  }

  /** Updates the UI with a text value from the document, placing the cursor at the end. */
  private fun setTextFromDocument(textFieldState: TextFieldState, newText: String) {
    // Identical text is skipped, so the cursor and selection are not moved to the end while the
    // user is typing.
    if (!textFieldState.text.contentEquals(newText)) {
      textFieldState.setTextAndPlaceCursorAtEnd(newText)
    }
  }

  /**
   * A Snapshot of the guiFocusState
   */
  data class GuiFocusState(
    val promptIndex: Int,
    val selection: TextRange,
  )

  companion object {
    // Key used in the application-wide properties component to store whether the help banner is shown.
    private const val SHOW_HELP_BANNER_KEY = "JourneysEditor.showHelpBanner"
  }
}
