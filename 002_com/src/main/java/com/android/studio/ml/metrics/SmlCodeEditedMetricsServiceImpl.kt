package com.android.studio.ml.metrics

import androidx.compose.runtime.internal.StabilityInferred

import com.android.studio.ml.ActiveCompletionModelProvider
import com.android.studio.ml.SmlCodeEditedListener
import com.intellij.lang.Language
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationListener
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.project.ProjectUtil
import com.intellij.psi.PsiDocumentManager
import com.intellij.util.EventDispatcher
import com.intellij.util.application

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.jetbrains.annotations.TestOnly
import org.jetbrains.annotations.VisibleForTesting

@VisibleForTesting
@StabilityInferred(parameters = 0)
internal class SmlCodeEditedMetricsServiceImpl
/**
 * Constructor for testing purposes, allowing injection of a test scope and dispatcher.
 */
@TestOnly
constructor(
  private val coroutineScope: CoroutineScope,
  private val dispatcher: CoroutineDispatcher,
) : SmlCodeEditedMetricsService, Disposable.Default {

  constructor(coroutineScope: CoroutineScope) : this(coroutineScope, Dispatchers.Default)

  private val listeners: SmlCodeEditedListener =
    EventDispatcher.createMulticaster(SmlCodeEditedListener::class.java) {
      // The supplier runs on each dispatch, so events reach the currently active model's listener,
      // or nobody when there is none.
      listOfNotNull(ActiveCompletionModelProvider.getInstance().currentOrNull()?.codeEditedListener)
    }

  /** The current action that is causing the code to be edited. */
  private val codeEditingAction = AtomicReference<CodeEditingAction>(CodeEditingAction.Unknown)

  init {
    // Registered with this service as parent, so the listener is removed when the service is
    // disposed.
    application.addApplicationListener(
      object : ApplicationListener {
        // Any finished write action resets the action to Unknown, so a set action only attributes
        // edits made before the current write action ends.
        override fun afterWriteActionFinished(action: Any) {
          clearCodeEditingAction()
        }
      },
      this,
    )
  }

  /** Sets the action that is causing the code edit. */
  override fun setCodeEditingAction(action: CodeEditingAction) {
    codeEditingAction.set(action)
  }

  /** Clears the current code editing action. */
  override fun clearCodeEditingAction() {
    codeEditingAction.set(CodeEditingAction.Unknown)
  }

  /**
   * Retrieves the current code editing action.
   *
   * @return The current CodeEditingAction.
   */
  override fun currentCodeEditingAction(): CodeEditingAction {
    return codeEditingAction.get()
  }

  /**
   * Records a code edit event.
   *
   * @param event The [DocumentEvent] representing the document change.
   */
  override fun recordCodeEdited(event: DocumentEvent) {
    // Snapshot taken on the caller's thread; the coroutine uses it because the reference may be
    // cleared before it runs.
    val editingAction = codeEditingAction.get()

    if (event.document.isInBulkUpdate && editingAction == CodeEditingAction.Unknown) {
      // Skip bulk changes that are not attributed to a known editing action.
      return
    }

    val newFragment = event.newFragment
    val oldFragment = event.oldFragment
    if (newFragment.isEmpty() && oldFragment.isEmpty()) {
      // Skip out early if the event doesn't have any linked changes.
      return
    }

    val document = event.document
    if (FileDocumentManager.getInstance().getFile(document) == null) {
      // Skip documents that are not backed by a file.
      return
    }

    // Make sure to detach any references to the DocumentEvent before entering the coroutine scope.
    val addedChanges = newFragment.toString()
    val removedChanges = oldFragment.toString()

    // Runs off the caller's thread (Dispatchers.Default in production), so only the copied strings
    // and the document are used here.
    coroutineScope.launch(dispatcher) {
      if (!document.isDocumentEligibleForCompletion()) {
        return@launch
      }

      // Only get the lang from the document after the initial eligibility check.
      val lang = document.getLanguageFromDocument()
      val events = editingAction.getCodeEditedEvents(addedChanges, removedChanges, lang)
      for (codeEvent in events) {
        listeners.handleEvent(codeEvent)
      }
    }
  }

  /** Gets the language of the document. */
  @VisibleForTesting
  internal fun Document.getLanguageFromDocument(): Language? =
    try {
      // PSI and project lookups need a read action because this runs on a background dispatcher.
      runReadAction {
        val localFile = FileDocumentManager.getInstance().getFile(this)
        if (localFile == null) {
          return@runReadAction null
        }

        val project = ProjectUtil.guessProjectForFile(localFile) ?: return@runReadAction null
        if (project.isDisposed) {
          return@runReadAction null
        }

        // Null when there is no PSI file for the document.
        val psiFile = PsiDocumentManager.getInstance(project).getPsiFile(this)
        psiFile?.language
      }
    } catch (e: Exception) {
      // Rethrow the exception if it's a Coroutine/ProcessCanceledException since they need to
      // propagate up.
      if (e is CancellationException || e is ProcessCanceledException) throw e
      // Other failures are logged, and the events are still built with a null language.
      Logger.getInstance(SmlCodeEditedMetricsServiceImpl::class.java)
        .warn("Error getting language from document", e)
      null
    }
}
