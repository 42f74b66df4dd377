/*
 * Finds a fixed link phrase in console lines and makes that span clickable. A click finds the
 * Logcat message under the editor caret, builds a "fix this error" prompt from its stack trace and
 * sends it to a new chat conversation. StudioBot availability is checked again at click time,
 * since it may change after the line was filtered.
 */
package com.android.studio.ml.logcat

import com.android.studio.ml.SmlBundle
import com.android.studio.ml.StudioGeminiBundle
import com.android.studio.ml.util.getCoroutineScope
import com.android.tools.idea.logcat.messages.LOGCAT_MESSAGE_KEY
import com.android.tools.idea.studiobot.StudioBot
import com.google.studiobot.ui.api.AgentTarget
import com.google.studiobot.ui.api.ChatInteractionService
import com.google.studiobot.ui.api.ConversationTarget
import com.intellij.execution.filters.Filter
import com.intellij.execution.filters.HyperlinkInfo
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ex.ToolWindowManagerEx
import kotlinx.coroutines.launch

class StudioBotFilter(private val editor: EditorEx) : Filter {

  companion object {
    /**
     * Built once from two message bundles; a line must contain this exact text to get a link.
     */
    val linkText =
      StudioGeminiBundle.message(
        "logcat.studio.bot.link.text",
        SmlBundle.message("sml.studiobot.ask.logcat.output.text"),
      )
  }

  override fun applyFilter(line: String, entireLength: Int): Filter.Result? {
    if (!StudioBot.getInstance().isAvailable()) return null
    // entireLength ends at this line's end, so this gives the line's start in the document:
    // entireLength 120, line length 30 gives 90, and a match at index 5 links from 95.
    val offset = entireLength - line.length
    val index = line.indexOf(linkText)
    // Only the first match in a line is linked; with no match, null leaves the line plain.
    if (index < 0) return null
    val result =
      Filter.Result(
        listOf(
          Filter.ResultItem(
            index + offset,
            index + offset + linkText.length,
            StudioBotHyperlinkInfo(editor),
          )
        )
      )
    return result
  }

  private class StudioBotHyperlinkInfo(private val editor: EditorEx) : HyperlinkInfo {
    override fun navigate(project: Project) {
      val bot = StudioBot.getInstance()
      if (!bot.isAvailable()) return

      // The click position is taken from the caret, which is assumed to sit on the clicked link.
      val offset = editor.caretModel.offset

      // Returning true skips range markers that carry no Logcat message and moves on to the next
      // one.
      editor.document.processRangeMarkersOverlappingWith(offset, offset) { marker ->
        val message = marker.getUserData(LOGCAT_MESSAGE_KEY) ?: return@processRangeMarkersOverlappingWith true

        val stacktrace = extractStudioBotContent(message)
        // The summary is the first line trimmed, such as the exception line in front of the
        // frames.
        val errorSummary = stacktrace.lines().firstOrNull()?.trim() ?: stacktrace

        val query = buildString {
          append("I'm getting the following error in my running application.")
          appendLine(" The error is: $errorSummary")
          appendLine("```")
          appendLine(stacktrace)
          appendLine("```")
          append("Fix this issue")
        }
        // Without context permission no query is sent, and the Logcat window stays shown.
        if (bot.isContextAllowed(project)) {
          // Submission runs in the project's coroutine scope, not inside this callback.
          getCoroutineScope(project).launch {
            val conversationTarget = ConversationTarget.NewConversation(AgentTarget.LastSelected)
            ChatInteractionService.getInstance(project)
              .submitQueryInToolWindow(query, emptyList(), conversationTarget = conversationTarget)
          }
          // hide logcat tool window
          ApplicationManager.getApplication().invokeLater {
            val toolWindowManager = ToolWindowManagerEx.getInstanceEx(project)
            toolWindowManager.hideToolWindow("Logcat", false)
          }
        }
        // Stops at the first marker that carries a message, so one click sends at most one query.
        return@processRangeMarkersOverlappingWith false
      }
    }

    override fun includeInOccurenceNavigation(): Boolean {
      return super.includeInOccurenceNavigation()
    }
  }
}
