/*
 * Sends a Create Module with AI prompt, plus collected project context and image attachments, to
 * the chat tool window as a new conversation. launchInBackground checks the prompt and project
 * state, starts a coroutine on the service's scope and calls submitRequest. submitRequest collects
 * context, loads attachment bytes on the IO dispatcher, picks the agent target and submits the
 * query, wrapping the tool window result in a CreateModuleLaunchResult. The project's disposal is
 * checked again after context collection and after attachment loading. Cancellation and
 * ControlFlowException propagate; other failures are logged and shown to the user as an error
 * notification.
 */
package com.android.studio.ml.npa.module

import androidx.compose.runtime.internal.StabilityInferred
import com.android.studio.ml.StudioGeminiBundle
import com.android.tools.idea.studiobot.StudioBot
import com.google.studiobot.agentsdk.models.ModelId
import com.google.studiobot.agentsdk.permissions.AiExcludeService
import com.google.studiobot.ui.api.AgentTarget
import com.google.studiobot.ui.api.ChatInToolWindowResult
import com.google.studiobot.ui.api.ChatInteractionService
import com.google.studiobot.ui.api.ConversationTarget
import com.google.studiobot.ui.api.FailureReason
import com.google.studiobot.ui.api.InMemoryBlob
import com.google.studiobot.ui.querybox.attachments.ImageAttachment
import com.google.studiobot.ui.querybox.attachments.ImageFileAttachment
import com.google.studiobot.ui.querybox.attachments.InMemoryImageAttachment
import com.google.studiobot.ui.querybox.attachments.MAX_ATTACHMENT_BYTES
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import java.nio.file.Files
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Launches StudioBot requests from the in-IDE Create Module with AI flow into a new conversation. */
@Service(Service.Level.PROJECT)
internal class CreateModuleWithAiLauncher(
  private val project: Project,
  private val scope: CoroutineScope,
) {
  /**
   * Returns null without launching anything when the trimmed prompt is empty or the project is
   * already disposed. Otherwise it returns the launched Job, which callers can cancel or join. The
   * studioBot and chatInteractionService parameters let callers pass their own instances in place
   * of the defaults.
   */
  fun launchInBackground(
    prompt: String,
    attachments: List<ImageAttachment>,
    modelId: ModelId?,
    selection: ActionSelectionSnapshot,
    agentId: String? = null,
    studioBot: StudioBot = StudioBot.getInstance(),
    chatInteractionService: ChatInteractionService? = null,
  ): Job? {
    // Trimming means "  add a login module \n" is sent as "add a login module", while a prompt of
    // only spaces becomes empty and is rejected below.
    val normalizedPrompt = prompt.trim()
    if (normalizedPrompt.isEmpty() || project.isDisposed) {
      return null
    }

    return scope.launch {
      try {
        // A NotSubmitted result with NO_MODELS_AVAILABLE shows nothing, and so do Submitted and
        // ProjectDisposed; only other NotSubmitted reasons raise the generic submit error.
        when (
          val result = submitRequest(project, normalizedPrompt, attachments, modelId, selection, agentId, studioBot, chatInteractionService)
        ) {
          is CreateModuleLaunchResult.NotSubmitted ->
            if (result.reason != FailureReason.NO_MODELS_AVAILABLE) {
              notifyUser(
                project,
                StudioGeminiBundle.message("studio.gemini.npw.module.submit.error.title"),
                StudioGeminiBundle.message("studio.gemini.npw.module.submit.error.description"),
                NotificationType.ERROR,
              )
            }
          is CreateModuleLaunchResult.Submitted,
          is CreateModuleLaunchResult.ProjectDisposed -> Unit
        }
      } catch (cancellationException: CancellationException) {
        // This is rethrown so that cancelling the coroutine stops it, rather than being caught by
        // the Exception branch below and reported as a failed submission.
        throw cancellationException
      } catch (exception: Exception) {
        // ControlFlowException is also rethrown untouched, because the IntelliJ platform expects
        // these exceptions not to be logged.
        if (exception is ControlFlowException) {
          throw exception
        }
        Logger.getInstance(CoroutineScope::class.java)
          .warn("Failed to submit Create Module with AI request to Studio Bot", exception)
        notifyUser(
          project,
          StudioGeminiBundle.message("studio.gemini.npw.module.submit.error.title"),
          StudioGeminiBundle.message("studio.gemini.npw.module.submit.error.description"),
          NotificationType.ERROR,
        )
      }
    }
  }

  companion object {
    fun getInstance(project: Project): CreateModuleWithAiLauncher {
      return project.service<CreateModuleWithAiLauncher>()
    }

    /**
     * Returns ProjectDisposed as soon as a disposal is found, so no query is submitted for a
     * closed project.
     */
    internal suspend fun submitRequest(
      project: Project,
      prompt: String,
      attachments: List<ImageAttachment>,
      modelId: ModelId?,
      selection: ActionSelectionSnapshot,
      agentId: String? = null,
      studioBot: StudioBot = StudioBot.getInstance(),
      chatInteractionService: ChatInteractionService? = null,
    ): CreateModuleLaunchResult {
      if (project.isDisposed) {
        return CreateModuleLaunchResult.ProjectDisposed
      }

      val collectedContext = CreateModuleContextCollector.collect(
        project = project,
        selection = selection,
        studioBot = studioBot,
      )
      // Context collection can take time, so the project may have closed in the meantime.
      if (project.isDisposed) {
        return CreateModuleLaunchResult.ProjectDisposed
      }

      val aiExcludeService = studioBot.aiExcludeService(project)
      val blobs = loadAttachmentBlobs(attachments, aiExcludeService)
      if (project.isDisposed) {
        return CreateModuleLaunchResult.ProjectDisposed
      }

      // An injected service takes precedence over the project-level instance.
      val resolvedChatInteractionService = chatInteractionService ?: ChatInteractionService.getInstance(project)
      val config = CreateModuleAgentConfig.create(collectedContext)
      // A custom agent id wins; the built-in agent id or an explicit model selects the built-in agent.
      val agentTarget = when {
        // For example, agentId "my-agent" gives Agent("my-agent"). The built-in id with a null
        // modelId gives BuiltIn(null), and a null agentId with a model gives BuiltIn(modelId). A
        // blank agentId with no model falls through to LastSelected.
        !agentId.isNullOrBlank() && agentId != "android-studio-agent-v2" -> AgentTarget.Agent(agentId)
        agentId == "android-studio-agent-v2" || modelId != null -> AgentTarget.BuiltIn(modelId)
        else -> AgentTarget.LastSelected
      }
      val target = ConversationTarget.NewConversation(agentTarget, config)
      return when (val result = resolvedChatInteractionService.submitQueryInToolWindow(prompt, blobs, conversationTarget = target)) {
        is ChatInToolWindowResult.Success ->
          CreateModuleLaunchResult.Submitted(result.conversationId)
        is ChatInToolWindowResult.RequestNotSubmitted ->
          CreateModuleLaunchResult.NotSubmitted(result.reason)
      }
    }

    /**
     * Keeps the input order and drops each attachment that is skipped or fails to load, so the
     * result can be shorter than the input. An empty input returns right away without switching
     * dispatchers.
     */
    internal suspend fun loadAttachmentBlobs(
      attachments: List<ImageAttachment>,
      aiExcludeService: AiExcludeService,
    ): List<InMemoryBlob> {
      if (attachments.isEmpty()) {
        return emptyList()
      }

      return withContext(Dispatchers.IO) {
        attachments.mapNotNull { attachment ->
          try {
            when (attachment) {
              is ImageFileAttachment -> {
                // The size check runs before readAllBytes, so an oversized file is never loaded
                // into memory.
                val path = attachment.file.toPath()
                // Skip excluded, missing or oversized (over 25 MiB) files.
                if (
                  aiExcludeService.getExclusionStatus(path) == AiExcludeService.ExclusionStatus.EXCLUDED_BY_AIEXCLUDE ||
                    !Files.isRegularFile(path) ||
                    Files.size(path) > MAX_ATTACHMENT_BYTES
                ) {
                  return@mapNotNull null
                }
                InMemoryBlob(Files.readAllBytes(path), attachment.mimeType)
              }
              is InMemoryImageAttachment -> InMemoryBlob(attachment.data, attachment.mimeType)
            }
          } catch (cancellation: CancellationException) {
            throw cancellation
          } catch (exception: Exception) {
            if (exception is ControlFlowException) {
              throw exception
            }
            // A read failure on one attachment drops only that attachment; the rest of the list
            // still loads.
            null
          }
        }
      }
    }

    /**
     * Does nothing if the project has been disposed or no "Gemini" notification group is
     * registered, because the safe calls stop at a null group.
     */
    private fun notifyUser(project: Project, title: String, description: String, type: NotificationType) {
      if (project.isDisposed) return
      NotificationGroupManager.getInstance()
        .getNotificationGroup("Gemini")
        ?.createNotification(title, description, type)
        ?.notify(project)
    }
  }
}
