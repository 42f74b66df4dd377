/*
 * Checks two paths into the active completion model. Document edits must reach its listener tagged
 * with the AI code-editing action in effect, and completion responses recorded by the inline
 * completion metrics service must reach the same model. The init block installs a model whose
 * listeners push every event into blocking queues. The tests poll those queues with timeouts
 * because events may arrive on other threads. tearDown removes the model, clears the current
 * action and closes any project opened on the temp directory, because the test opens one without
 * keeping a reference to it.
 */
package com.android.studio.ml.metrics

import com.android.studio.ml.ActiveCompletionModel
import com.android.studio.ml.ActiveCompletionModelProvider
import com.android.studio.ml.SmlCodeCompletionEvent
import com.android.studio.ml.SmlCodeCompletionListener
import com.android.studio.ml.SmlCodeEditedEvent
import com.android.studio.ml.SmlCodeEditedListener
import com.android.studio.ml.completion.metrics.SmlInlineCompletionMetricsService
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import java.nio.file.Files
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class SmlCodeEditedMetricsServiceTest {
  /**
   * Events are queued here by the listeners of the model installed in init.
   */
  private val edits = LinkedBlockingQueue<SmlCodeEditedEvent>()
  private val completions = LinkedBlockingQueue<SmlCodeCompletionEvent>()
  private val dir = Files.createTempDirectory("edited")

  init {
    ActiveCompletionModelProvider.getInstance().setActive(
      object : ActiveCompletionModel {
        override val codeEditedListener = object : SmlCodeEditedListener {
          override fun handleEvent(event: SmlCodeEditedEvent) {
            edits += event
          }
        }
        override val codeCompletionListener = object : SmlCodeCompletionListener {
          override fun handleEvent(event: SmlCodeCompletionEvent) {
            completions += event
          }
        }
      }
    )
  }

  @After
  fun tearDown() {
    ActiveCompletionModelProvider.getInstance().setActive(null)
    SmlCodeEditedMetricsService.getInstance().clearCodeEditingAction()
    ProjectManagerImpl.openProjects.filter { it.basePath == dir.toString() }.forEach(ProjectManagerImpl::closeProject)
  }

  @Test
  fun editsAreCountedForTheAiActionUntilAWriteActionEnds() {
    val source = dir.resolve("A.kt")
    Files.writeString(source, "fun a() = 1\n")
    ProjectManagerImpl.openProject(dir)
    val document = FileDocumentManager.getInstance().getDocument(LocalFileSystem.getInstance().refreshAndFindFileByNioFile(source)!!)!!

    // Every registered listener is told about the paste, which puts the metrics service into
    // PasteFromChat.
    AiCodeEditingActionListener.EP_NAME.extensionList.forEach {
      it.setCodeEditingAction(AiCodeEditingActionListener.CodeEditingAction.PASTE_FROM_AI_CHAT)
    }
    assertEquals(CodeEditingAction.PasteFromChat, SmlCodeEditedMetricsService.getInstance().currentCodeEditingAction())
    // Replacing "fun" (3 characters, no line break) with "val b = 2\nfun" (13 characters, 1 line
    // break) is reported as a deletion event followed by an addition event.
    document.replaceString(0, 3, "val b = 2\nfun")
    val deleted = edits.poll(10, TimeUnit.SECONDS)!!
    val added = edits.poll(10, TimeUnit.SECONDS)!!
    assertEquals(listOf(SmlCodeEditedEvent.Source.PASTE_FROM_AI_CHAT, 3, 0), listOf(deleted.source, deleted.characterCount, deleted.lineBreakCount))
    assertEquals(listOf(SmlCodeEditedEvent.Source.PASTE_FROM_AI_CHAT, 13, 1), listOf(added.source, added.characterCount, added.lineBreakCount))
    assertEquals(true, deleted is SmlCodeEditedEvent.CodeDeleted && added is SmlCodeEditedEvent.CodeAdded)

    // An empty write action is enough: once it ends, the current action goes back to Unknown.
    ApplicationManager.getApplication().runWriteAction {}
    assertEquals(CodeEditingAction.Unknown, SmlCodeEditedMetricsService.getInstance().currentCodeEditingAction())
    document.insertString(0, "x")
    // Edits after that carry the UNKNOWN source.
    assertEquals(SmlCodeEditedEvent.Source.UNKNOWN, edits.poll(10, TimeUnit.SECONDS)!!.source)
  }

  @Test
  fun completionResponsesReachTheActiveModel() {
    val event = SmlCodeCompletionEvent.CompletionResponseSuccess("r1", 120, 2)
    SmlInlineCompletionMetricsService.recordCompletionResponseSuccess(event)
    // The event recorded by the metrics service is the same object the model's listener receives,
    // and it arrives within one second.
    assertEquals(event, completions.poll(1, TimeUnit.SECONDS))
  }
}
