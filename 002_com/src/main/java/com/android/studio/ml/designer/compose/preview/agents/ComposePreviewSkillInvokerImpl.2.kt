package com.android.studio.ml.designer.compose.preview.agents

import com.android.tools.idea.common.error.Issue
import com.android.tools.idea.studiobot.Blob
import com.android.tools.rendering.compose.ComposeRenderErrors
import com.google.studiobot.agentsdk.trajectory.UserQueryStep
import com.google.studiobot.datamodel.data.MimeType
import com.google.studiobot.ui.api.AgentTarget
import com.google.studiobot.ui.api.ChatInteractionService
import com.google.studiobot.ui.api.ConversationTarget
import com.google.studiobot.ui.api.InMemoryBlob
import com.intellij.openapi.project.Project

/**
 * Builds one prompt section per issue, numbered from 1. An empty list yields only the "Render
 * errors:" heading. trimEnd drops the newline left by the last appendLine.
 */
@Suppress("UnstableApiUsage")
fun List<Issue>.toRenderErrorsPrompt(): String = buildString {
  appendLine("Render errors:")
  this@toRenderErrorsPrompt.forEachIndexed { i, issue ->
    val description = issue.description.takeIf { it.isNotBlank() }.orEmpty()
    appendLine("## Issue ${i + 1}")
    // Summary and description are joined with no separator, and a blank description adds nothing.
    appendLine(issue.summary + description)
    appendLine(issue.throwable?.stackTraceToString().orEmpty())
    appendLine(issue.source.getDisplayText())
  }

  // Only the first issue's throwable is checked for a hint. If it has none, later issues are not
  // checked.
  this@toRenderErrorsPrompt.firstOrNull()?.throwable?.let {
    ComposeRenderErrors.getHint(it)?.let {
      appendLine()
      appendLine("Here are some specific instructions to help you solve this specific issue:  $it")
    }
  }
}.trimEnd()

/**
 * Always opens a new conversation with the last selected agent. Each Blob is copied into an
 * InMemoryBlob using its MIME type as a string.
 */
private suspend fun runAgentInEditorTab(
  project: Project,
  userQuery: String,
  attachments: List<Blob> = emptyList(),
  payloads: List<UserQueryStep.UserQueryPayload> = emptyList(),
) {
  ChatInteractionService.getInstance(project)
    .submitQueryInEditor(
      userQuery = userQuery,
      attachments = attachments.map { InMemoryBlob(it.data, it.mimeType.toString()) },
      payloads = payloads,
      target = ConversationTarget.NewConversation(AgentTarget.LastSelected),
    )
}
