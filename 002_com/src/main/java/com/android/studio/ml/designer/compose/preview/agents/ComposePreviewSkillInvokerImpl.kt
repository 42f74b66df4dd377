/*
 * Turns Compose Preview actions into agent requests. Each invoke method builds a query, optional
 * image attachments and a list of payloads, usually metadata references followed by a skill
 * pointer. It then launches a coroutine on the project scope that hands them to runAgent. By
 * default runAgent opens a new editor-tab conversation through ChatInteractionService, while
 * forTest can inject another function. Screen-to-code and preview generation are delegated to
 * separate agent functions that receive this invoker.
 */
package com.android.studio.ml.designer.compose.preview.agents

import androidx.compose.runtime.internal.StabilityInferred
import com.android.studio.ml.designer.compose.preview.ComposePreviewActionContext
import com.android.studio.ml.designer.compose.preview.agents.tools.formatString
import com.android.studio.ml.designer.compose.preview.toBlob
import com.android.studio.ml.util.getCoroutineScope
import com.android.tools.idea.common.error.Issue
import com.android.tools.idea.studiobot.Blob
import com.android.tools.idea.uibuilder.visual.visuallint.VisualLintRenderIssue
import com.android.tools.rendering.compose.ComposeRenderErrors
import com.google.studiobot.agentsdk.trajectory.UserQueryStep
import com.google.studiobot.datamodel.data.MimeType
import com.google.studiobot.ui.api.AgentTarget
import com.google.studiobot.ui.api.ChatInteractionService
import com.google.studiobot.ui.api.ConversationTarget
import com.google.studiobot.ui.api.InMemoryBlob
import com.intellij.openapi.application.readAction
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.launch
import org.jetbrains.annotations.TestOnly

@StabilityInferred(parameters = 0)
class ComposePreviewSkillInvokerImpl
/**
 * runAgent is the single exit point for every invoke method, so replacing it captures each query,
 * attachment list and payload list without starting a conversation.
 */
private constructor(
  private val project: Project,
  private val previewContext: ComposePreviewActionContext?,
  internal val runAgent:
    suspend (String, List<Blob>, List<UserQueryStep.UserQueryPayload>) -> Unit,
) : ComposePreviewSkillInvoker {

  // Production constructor that binds runAgent to the editor-tab submission for this project.
  constructor(
    project: Project,
    previewContext: ComposePreviewActionContext?,
  ) : this(project, previewContext, defaultRunAgent(project))

  companion object {
    @TestOnly
    fun forTest(
      project: Project,
      previewContext: ComposePreviewActionContext?,
      runAgent: suspend (String, List<Blob>, List<UserQueryStep.UserQueryPayload>) -> Unit,
    ): ComposePreviewSkillInvokerImpl {
      return ComposePreviewSkillInvokerImpl(project, previewContext, runAgent)
    }
  }

  override fun invokeMatchUiToTargetImage(targetImage: Blob) {
    // This throws IllegalArgumentException on the caller's thread, before any coroutine is
    // launched, when the invoker was built without a preview context.
    val context = requireNotNull(previewContext) { "Compose Preview context is null" }

    getCoroutineScope(project).launch {
      val query = "Update the source code to make the current UI match the target image."
      val payload = createSkillPayload("compose-image-to-code")
      // The attachment order is the rendered current preview first, then the target image.
      runAgent(query, listOf(context.image.toBlob(), targetImage), payload)
    }
  }

  override fun invokeChangeUi(userQuery: String) {
    val context = requireNotNull(previewContext) { "Compose Preview context is null" }
    getCoroutineScope(project).launch {
      // The preview function is read inside readAction because it is accessed from a coroutine
      // rather than under an existing read lock.
      val previewName = readAction { context.previewFunction.name }
      // For preview "Foo" with subcomponent "Bar" this yields "Target preview: Foo\nSubcomponent:
      // Bar"; with a null subcomponent only the first line remains.
      val metadataPayload =
        createMetadataPayload(
          "Target preview: $previewName${
            context.subcomponent?.let { "\nSubcomponent: $it" } ?: ""
        }"
        )
      val payload =
        metadataPayload + createSkillPayload("change-compose-ui")
      runAgent(
        userQuery,
        listOf(context.image.toBlob()),
        payload,
      )
    }
  }

  override fun invokeScreenToCode(targetImage: Blob, sourceFile: VirtualFile?, usesCompose: Boolean) {
    getCoroutineScope(project).launch {
      screenToCodeAgent(sourceFile, usesCompose, this@ComposePreviewSkillInvokerImpl, targetImage)
    }
  }

  override fun invokeFixVisualLintIssues(
    composableName: String,
    filePath: String,
    initialVisualLintIssues: List<VisualLintRenderIssue>,
  ) {
    getCoroutineScope(project).launch {
      // Issues are numbered through formatString(index) and separated by blank lines; with an
      // empty list the Issues section is left out entirely.
      val metadata =
        createMetadataPayload(
          readAction {
            "Target composable: $composableName in $filePath${
            if (initialVisualLintIssues.isNotEmpty()) {
              "\nIssues:\n${initialVisualLintIssues.mapIndexed { index, issue -> issue.formatString(index) }.joinToString("\n\n")}"
            } else {
              ""
            }
          }"
          }
        )
      val payload =
        metadata + createSkillPayload("fix-compose-preview-issues")
      // Given issues ask for a fix; with none, the agent is asked only to inspect.
      val query =
        if (initialVisualLintIssues.isNotEmpty()) {
          "Fix accessibility issues in the Compose Preview."
        } else {
          "Inspect accessibility issues."
        }
      runAgent(query, emptyList(), payload)
    }
  }

  override fun invokeFixRenderIssues(issues: List<Issue>) {
    getCoroutineScope(project).launch {
      val payload =
        createMetadataPayload(
          readAction { issues.toRenderErrorsPrompt() }
        ) + createSkillPayload("fix-compose-preview-issues")
      runAgent("Fix render issues in the Compose Preview.", emptyList(), payload)
    }
  }

  override fun invokeGenerateComposePreview(
    sourceFile: VirtualFile,
    composableFunctionNames: List<String>,
  ) {
    // With no names, nothing is launched and the call is a no-op.
    if (composableFunctionNames.isEmpty()) return
    getCoroutineScope(project).launch {
      generateComposePreviewAgent(composableFunctionNames, sourceFile, this@ComposePreviewSkillInvokerImpl)
    }
  }

  internal suspend fun createSkillPayload(
    skillName: String,
  ): List<UserQueryStep.UserQueryPayload> {
    // A missing skill is logged but not fatal: the payload then names the skill by its bare name
    // instead of its path.
    val skill = ComposePreviewSkillProvider.getSkill(skillName)
    // The elvis result is discarded; it serves only to log when the path is null.
    skill?.path
      ?: thisLogger()
        .warn(
          "Skill '$skillName' can't be loaded, so the agent can't be pointed to its SKILL.md"
        )
    // For example, "change-compose-ui" with a known path P produces "Follow the instructions and
    // workflow in skill: P".
    return createMetadataPayload(
      "Follow the instructions and workflow in skill: ${skill?.path ?: skillName}"
    )
  }

  // The reference spans 0 to 0 with UNKNOWN category, so it carries text for the agent without
  // marking any range of the query.
  internal fun createMetadataPayload(promptString: String): List<UserQueryStep.UserQueryPayload> =
    listOf(
      UserQueryStep.UserQueryPayload.Reference(
        promptString,
        0,
        0,
        null,
        null,
        UserQueryStep.UserQueryPayload.ReferenceCategory.UNKNOWN,
      )
    )

  /**
   * Scans [query] for [file] name as a substring, and if found, creates and returns a human-readable
   * file reference pointing to it.
   *
   * For example, for [query] = "Update Foo.kt" and [file] = "myproject/myapp/app/src/main/java/Foo.kt",
   * it will return an object pointing to Foo.kt, starting at index 7 and taking 6 symbols.
   */
  internal fun createFileReferencePayload(
    query: String,
    file: VirtualFile,
  ): UserQueryStep.UserQueryPayload.Reference? {
    // Only the first case-sensitive occurrence counts, and a name embedded inside a longer word
    // still matches.
    val fileNameStart = query.indexOf(file.name)
    return if (fileNameStart >= 0) {
      UserQueryStep.UserQueryPayload.Reference(
        file.path,
        fileNameStart,
        fileNameStart + file.name.length,
        file.name,
        file.path,
        UserQueryStep.UserQueryPayload.ReferenceCategory.FILES,
      )
    } else {
      null
    }
  }

}

@Suppress("UnstableApiUsage")
fun List<Issue>.toRenderErrorsPrompt(): String = buildString {
  appendLine("Render errors:")
  this@toRenderErrorsPrompt.forEachIndexed { i, issue ->
    val description = issue.description.takeIf { it.isNotBlank() }.orEmpty()
    appendLine("## Issue ${i + 1}")
    appendLine(issue.summary + description)
    appendLine(issue.throwable?.stackTraceToString().orEmpty())
    appendLine(issue.source.getDisplayText())
  }

  // Only the first issue's throwable is checked for a ComposeRenderErrors hint, and the hint is
  // appended after a blank line.
  this@toRenderErrorsPrompt.firstOrNull()?.throwable?.let {
    ComposeRenderErrors.getHint(it)?.let {
      appendLine()
      appendLine("Here are some specific instructions to help you solve this specific issue:  $it")
    }
  }
}.trimEnd()

private suspend fun runAgentInEditorTab(
  project: Project,
  userQuery: String,
  attachments: List<Blob> = emptyList(),
  payloads: List<UserQueryStep.UserQueryPayload> = emptyList(),
) {
  // Each Blob is copied into an InMemoryBlob keyed by its MIME type string, and every call starts
  // a new conversation with the last selected agent.
  ChatInteractionService.getInstance(project)
    .submitQueryInEditor(
      query = userQuery,
      blobs = attachments.map { InMemoryBlob(it.data, it.mimeType.toString()) },
      payloads = payloads,
      conversationTarget = ConversationTarget.NewConversation(AgentTarget.LastSelected),
    )
}

/** The agent run of production callers: a new editor-tab conversation per query. */
private fun defaultRunAgent(
  project: Project
): suspend (String, List<Blob>, List<UserQueryStep.UserQueryPayload>) -> Unit =
  { userQuery, attachments, payloads -> runAgentInEditorTab(project, userQuery, attachments, payloads) }
