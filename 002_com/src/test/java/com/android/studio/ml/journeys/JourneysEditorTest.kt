/*
 * Drives the journey file editor through its split text-and-preview editor: GUI edits must rewrite
 * the XML document, two keystrokes in one prompt must undo as one step, and edits typed into the
 * document must reach the model. Each test writes a journey file into a temp directory, opens a
 * project on it and asks the only provider that accepts the file for an editor. It keeps that
 * split editor so tearDown can dispose it. Editor and listener calls go through onEdt because they
 * belong on the Swing event thread, and model state is polled with waitUntil because loading
 * happens asynchronously.
 */
package com.android.studio.ml.journeys

import androidx.compose.ui.text.TextRange
import com.android.studio.ml.journeys.view.UserTextEdit
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.TextEditorWithPreview
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.LocalFileSystem
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.SwingUtilities
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class JourneysEditorTest {
  private val dir: Path = Files.createTempDirectory("journeys-editor")
  private var editor: TextEditorWithPreview? = null

  @After
  fun tearDown() {
    // Disposal runs on the event thread like the other editor calls; nothing is disposed if the
    // test failed before open created an editor.
    editor?.let { onEdt { Disposer.dispose(it) } }
  }

  /**
   * The block's outcome is captured with runCatching inside the event-thread call, so an exception
   * it throws is rethrown here on the test thread instead of surfacing as a wrapped invocation
   * error.
   */
  private fun <T> onEdt(block: () -> T): T {
    var result: Result<T>? = null
    SwingUtilities.invokeAndWait { result = runCatching(block) }
    return result!!.getOrThrow()
  }

  /**
   * Evaluates condition on the event thread every 20 ms and fails with "Timed out" once 30 seconds
   * pass without it turning true.
   */
  private fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (!onEdt(condition)) {
      check(System.currentTimeMillis() < end) { "Timed out" }
      Thread.sleep(20)
    }
  }

  /** Opens [name] (with [text]) in the registered journey editor. */
  private fun open(name: String, text: String): JourneysEditor {
    Files.writeString(dir.resolve(name), text)
    val project = ProjectManagerImpl.openProject(dir)
    val file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(dir.resolve(name))!!
    // single fails if no registered provider, or more than one, accepts the file, so this also
    // checks that the journey editor is registered exactly once.
    val provider = FileEditorProvider.EP_FILE_EDITOR_PROVIDER.extensionList.single { it.accept(project, file) }
    val split = onEdt { provider.createEditor(project, file) } as TextEditorWithPreview
    editor = split
    return split.previewEditor as JourneysEditor
  }

  @Test
  fun initializeTypeAndUndo() {
    val journeys = open("login.journey.xml", "")
    val model = journeys.model
    val document = FileDocumentManager.getInstance().getDocument(journeys.file)!!
    // An empty file ends in the empty-file state; waiting for it makes sure loading has finished
    // before the listener acts.
    waitUntil { model.isEmptyFile.value }
    val listener = journeys.JourneysViewListener()

    // The skeleton takes its journey name, "login", from the file name login.journey.xml and
    // contains one empty action.
    onEdt { listener.initializeJourney() }
    assertEquals(
      "<journey name=\"login\"><description xml:space=\"preserve\"/><actions xml:space=\"preserve\"><action/></actions></journey>",
      document.text,
    )
    assertEquals(1, model.actionValueList.size)

    // Two keystrokes in the same prompt make one undo step.
    val prompt = model.actionValueList[0].textState
    // The first edit types "T" into the empty prompt; the second one states "T" as the text it
    // started from and extends it to "Ta<p". Both return true, meaning they were accepted.
    assertTrue(onEdt { listener.actionEditedByUser(prompt, UserTextEdit("T", TextRange(0), TextRange(0, 1), TextRange(1), "")) })
    assertTrue(onEdt { listener.actionEditedByUser(prompt, UserTextEdit("Ta<p", TextRange(1), TextRange(1, 4), TextRange(4), "T")) })
    // The "<" typed by the user is written to the XML escaped as "&lt;".
    assertTrue(document.text, document.text.contains("<action>Ta&lt;p</action>"))

    // One undo goes all the way back to the empty <action/>, and one redo brings back both
    // keystrokes.
    onEdt { listener.undo() }
    assertTrue(document.text, document.text.contains("<actions xml:space=\"preserve\"><action/></actions>"))
    onEdt { listener.redo() }
    assertTrue(document.text, document.text.contains("<action>Ta&lt;p</action>"))
  }

  @Test
  fun editsOfTheDocumentReachTheModelAndStaleGuiEditsAreRejected() {
    val journeys = open(
      "checkout.journey.xml",
      "<journey name=\"Checkout\">\n  <description>  Buys a book  </description>\n  <actions>\n    <action>Open cart</action>\n    <action>Pay</action>\n  </actions>\n</journey>\n",
    )
    val model = journeys.model
    // The file has content, so the wait is on loading rather than on the empty-file state.
    waitUntil { !model.isLoading.value }
    assertEquals("Checkout", model.name.text.toString())
    // The model holds the description without the surrounding spaces it has in the file.
    assertEquals("Buys a book", model.description.text.toString())
    assertEquals(listOf("Open cart", "Pay"), model.actionValueList.map { it.textState.text.toString() })

    val listener = journeys.JourneysViewListener()
    val document = FileDocumentManager.getInstance().getDocument(journeys.file)!!
    // The GUI has not seen this change yet, so an edit made against the old model is dropped.
    onEdt { document.replaceString(document.text.indexOf("Pay"), document.text.indexOf("Pay") + 3, "Pay now") }
    val prompt = model.actionValueList[1].textState
    // The edit names "Pay" as the text it started from while the document already holds "Pay now",
    // so it returns false and changes nothing.
    assertFalse(onEdt { listener.actionEditedByUser(prompt, UserTextEdit("Payx", TextRange(3), TextRange(3, 4), TextRange(4), "Pay")) })
    // The model catches up with the document change asynchronously.
    waitUntil { model.actionValueList.map { it.textState.text.toString() } == listOf("Open cart", "Pay now") }

    onEdt { listener.splitAction(model.actionValueList[0].textState, "Open ", "cart", 1) }
    // Splitting the first action at "Open " and "cart" makes two action elements, laid out with
    // the file's existing newline and four-space indentation.
    assertTrue(document.text, document.text.contains("<action>Open </action>\n    <action>cart</action>\n    <action>Pay now</action>"))
    // Rewriting the actions adds xml:space="preserve" to the actions element, which the file as
    // written did not have.
    assertTrue(document.text, document.text.contains("<actions xml:space=\"preserve\">"))
  }
}
