/*
 * Checks the Logcat filter that turns the assistant link under a crash into a hyperlink. Clicking
 * the link starts a conversation whose query quotes the crash message and stack trace, unless the
 * project forbids sending context. Each test points the scripted model service at a one-reply
 * script and opens a project. It then builds an editor whose text is tagged with a LogcatMessage
 * through a range marker, gets the filter from the one registered StudioBotFilterProvider and
 * places the caret on the link before navigating. tearDown waits for conversation turns to end
 * before clearing the script property.
 */
package com.android.studio.ml.logcat

import com.android.tools.idea.logcat.LogcatFilterProvider
import com.android.tools.idea.logcat.message.LogLevel
import com.android.tools.idea.logcat.message.LogcatHeader
import com.android.tools.idea.logcat.message.LogcatMessage
import com.android.tools.idea.logcat.messages.LOGCAT_MESSAGE_KEY
import com.android.tools.idea.studiobot.StudioBot
import com.google.studiobot.agentsdk.conversations.ConversationManager
import com.google.studiobot.agentsdk.conversations.awaitTurnsEnded
import com.google.studiobot.agentsdk.impl.BuiltInConversation
import com.google.studiobot.agentsdk.trajectory.UserQueryStep
import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.project.impl.ProjectManagerImpl
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files
import java.time.Instant
import modelservice.ScriptedModelService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** A Logcat view shows a crash followed by the assistant's link; clicking the link asks about the crash. */
class StudioBotFilterTest {
  /**
   * Property initializers run in order, so the script is in place and the service is reset before
   * the next field opens the project.
   */
  private val dir = Files.createTempDirectory("logcat").also {
    System.setProperty(ScriptedModelService.SCRIPT_PROPERTY, Files.writeString(it.resolve("script.txt"), "@@@ text\nCheck the index.").toString())
    ScriptedModelService.reset()
  }
  private val project = ProjectManagerImpl.openProject(dir)

  @After
  fun tearDown() {
    awaitTurnsEnded()
    System.clearProperty(ScriptedModelService.SCRIPT_PROPERTY)
  }

  @Test
  fun linkUnderCrashAsksAboutItsStackTrace() {
    val crash = "java.lang.IndexOutOfBoundsException: Index 3 out of bounds\n\tat com.example.Foo.bar(Foo.kt:12)\n"
    val message = LogcatMessage(LogcatHeader(LogLevel.ERROR, 1, 1, "com.example", "com.example", "AndroidRuntime", Instant.EPOCH), crash)
    val linkLine = "  ${StudioBotFilter.linkText}"
    val text = "E AndroidRuntime: $crash$linkLine\n"
    val document = EditorFactory.getInstance().createDocument(text)
    // The marker covers the whole text and carries the crash message; this is the only place the
    // test states which log message the link line belongs to.
    document.createRangeMarker(0, text.length).putUserData(LOGCAT_MESSAGE_KEY, message)
    val editor = EditorFactory.getInstance().createEditor(document, project) as EditorEx
    val filter = LogcatFilterProvider.EP_NAME.extensionList.single { it is StudioBotFilterProvider }.create(editor)

    // A line that does not contain the link text yields no result.
    assertNull(filter.applyFilter("E Other: nothing to ask about", 30))
    // applyFilter receives a line and the document offset where that line ends; the text ends with
    // a newline, so the link line ends at text.length - 1.
    val lineEnd = text.length - 1
    val item = filter.applyFilter(linkLine, lineEnd)!!.resultItems.single()
    // The highlight offsets are document offsets and cover only the link text, not the two spaces
    // before it.
    assertEquals(StudioBotFilter.linkText, text.substring(item.highlightStartOffset, item.highlightEndOffset))

    // Navigation runs with the caret on the link, where a click would have put it.
    editor.caretModel.moveToOffset(item.highlightStartOffset)
    item.hyperlinkInfo!!.navigate(project)
    val query = firstQuery()
    assertTrue(query, query.startsWith("I'm getting the following error in my running application. The error is: java.lang.IndexOutOfBoundsException"))
    assertTrue(query, query.contains("\tat com.example.Foo.bar(Foo.kt:12)"))
  }

  @Test
  fun linkWithoutContextPermissionAsksNothingAndKeepsLogcatShown() {
    // With context sharing turned off for the project, the same click is expected to start no
    // conversation.
    PropertiesComponent.getInstance(project).setValue(StudioBot.CONTEXT_ALLOWED_PROPERTY, false)
    val crash = "java.lang.IllegalStateException: boom\n"
    val message = LogcatMessage(LogcatHeader(LogLevel.ERROR, 1, 1, "com.example", "com.example", "AndroidRuntime", Instant.EPOCH), crash)
    val text = "E AndroidRuntime: $crash  ${StudioBotFilter.linkText}\n"
    val document = EditorFactory.getInstance().createDocument(text)
    document.createRangeMarker(0, text.length).putUserData(LOGCAT_MESSAGE_KEY, message)
    val editor = EditorFactory.getInstance().createEditor(document, project) as EditorEx
    val filter = LogcatFilterProvider.EP_NAME.extensionList.single { it is StudioBotFilterProvider }.create(editor)
    val item = filter.applyFilter("  ${StudioBotFilter.linkText}", text.length - 1)!!.resultItems.single()
    editor.caretModel.moveToOffset(item.highlightStartOffset)

    // The host's tool window manager logs each window it hides.
    val log = ByteArrayOutputStream()
    val stderr = System.err
    // Output sent to stderr is captured so the test can check whether the Logcat tool window was
    // hidden.
    System.setErr(PrintStream(log, true))
    try {
      item.hyperlinkInfo!!.navigate(project)
      // The empty event-thread call lets any UI work queued by navigate run before stderr is
      // restored and checked.
      ApplicationManager.getApplication().invokeAndWait {}
    } finally {
      System.setErr(stderr)
    }
    assertFalse(log.toString(), log.toString().contains("Tool window 'Logcat' hidden in ${project.name}"))
    assertTrue(ConversationManager.getInstance(project).conversations.isEmpty())
  }

  /**
   * Polls up to 200 times, 50 ms apart (about 10 seconds), for the first user query of the first
   * conversation, and fails if none appears.
   */
  private fun firstQuery(): String {
    val manager = ConversationManager.getInstance(project)
    repeat(200) {
      val conversation = manager.conversations.firstOrNull() as BuiltInConversation?
      conversation?.trajectory?.steps?.filterIsInstance<UserQueryStep>()?.firstOrNull()?.let { return it.text }
      Thread.sleep(50)
    }
    error("No conversation was started")
  }
}
