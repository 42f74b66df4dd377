/*
 * Connects the Gemini plugin API to Studio Bot, answering availability and context-exclusion
 * questions and starting two agent conversations: one that creates a new project and one that
 * migrates an imported project. Each launch method returns at once and does its work in a
 * coroutine on the project's scope on the UI thread, moving file reads and configuration loading
 * to the IO dispatcher. Attached files become in-memory image blobs, a conversation target is
 * chosen from the model or agent id, and the query is submitted to the chat tool window.
 */
package com.android.studio.ml

import com.android.studio.ml.npa.NewProjectAgentSkillProvider
import com.android.studio.ml.npa.NewProjectAgentV2
import com.android.studio.ml.npa.entry.InteractivityMode
import com.android.studio.ml.npa.import_.ImportProjectAgent
import com.android.studio.ml.npa.import_.ImportProjectUsageTracker
import com.android.studio.ml.npa.import_.loadMigrationConfiguration
import com.android.studio.ml.util.getCoroutineScope
import com.android.tools.idea.gemini.GeminiPluginApi
import com.android.tools.idea.project.notification.server.ServerNotificationStore
import com.android.tools.idea.studiobot.Blob
import com.android.tools.idea.studiobot.StudioBot
import com.google.studiobot.agentsdk.models.ModelId
import com.google.studiobot.datamodel.data.MimeType
import com.google.studiobot.datamodel.data.forVirtualFile
import com.google.studiobot.ui.api.AgentTarget
import com.google.studiobot.ui.api.ChatInteractionService
import com.google.studiobot.ui.api.ConversationTarget
import com.google.studiobot.ui.api.InMemoryBlob
import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GeminiInStudio : GeminiPluginApi {
  val MAX_QUERY_CHARS: Int = Int.MAX_VALUE
  /**
   * Asked afresh on each read, so it reflects the current Studio Bot state.
   */
  val isAvailable: Boolean
    get() = StudioBot.getInstance().isAvailable()

  override fun isContextAllowed(project: Project): Boolean {
    return StudioBot.getInstance().isContextAllowed(project)
  }

  /**
   * Delegates to the project's AI exclude service.
   */
  override fun isFileExcluded(project: Project, file: VirtualFile): Boolean {
    return StudioBot.getInstance().aiExcludeService(project).isFileExcluded(file)
  }

  override fun launchNewProjectAgent(
    project: Project,
    prompt: String,
    imageAttachments: Collection<VirtualFile>,
    modelId: String?,
    agentId: String?,
  ) {
    ServerNotificationStore.getInstance().recordFeatureUsage(1)
    // The caller returns before images are read or the query is submitted; the work runs later on
    // the UI thread.
    getCoroutineScope(project).launch(Dispatchers.EDT) {
      val appImages =
        imageAttachments
          .mapNotNull {
            // Files that cannot be read or have no known mime type are skipped
            try {
              // Contents are read on the IO dispatcher before the mime type is looked up, so an
              // unreadable file is dropped even if its type is known.
              val content = withContext(Dispatchers.IO) { it.contentsToByteArray() }
              val mimeType = MimeType.forVirtualFile(project, it)
              mimeType?.let { type -> Blob(content, type) }
            } catch (e: CancellationException) {
              throw e
            } catch (e: Exception) {
              null
            }
          }
          .map { InMemoryBlob(it.data, it.mimeType) }

      // Enabled before the conversation is submitted, on every launch.
      NewProjectAgentSkillProvider.enableFor(project)

      val target =
        if (agentId != null && agentId != "android-studio-agent-v2") {
          AgentTarget.Agent(agentId)
        } else {
          AgentTarget.BuiltIn(modelId?.let(ModelId::parseOrNull))
        }
      val conversationTarget =
        ConversationTarget.NewConversation(target, NewProjectAgentV2.createAgentConfig())

      ChatInteractionService.getInstance(project)
        .submitQueryInToolWindow(prompt, appImages, conversationTarget = conversationTarget)
    }
  }

  override fun launchImportProjectAgent(
    project: Project,
    prompt: String,
    imageAttachments: Collection<VirtualFile>,
    displayText: String?,
    modelId: String?,
  ) {
    getCoroutineScope(project).launch(Dispatchers.EDT) {
      val appImages =
        withContext(Dispatchers.IO) { loadAppImages(project, imageAttachments) }
          .map { InMemoryBlob(it.data, it.mimeType) }

      // A prompt starting with "Resume Migration" counts as resuming an earlier migration. It
      // leaves the stored pacing untouched and is logged as a resume.
      val isResume = prompt.startsWith("Resume Migration")

      if (!isResume) {
        // Check if the prompt contains a pacing instruction to update storage
        InteractivityMode.entries
          .firstOrNull { prompt.contains("Migration Pacing: ${it.agentDisplayName}") }
          ?.let {
            PropertiesComponent.getInstance(project)
              .setValue("com.android.studio.ml.migration.pacing", it.name)
          }
      }

      val configuration = withContext(Dispatchers.IO) { loadMigrationConfiguration(project) }

      // Without a model id the last selected model is reused.
      val target =
        if (modelId != null) {
          AgentTarget.BuiltIn(ModelId.parseOrNull(modelId))
        } else {
          AgentTarget.LastSelected
        }
      val conversationTarget =
        ConversationTarget.NewConversation(
          target,
          ImportProjectAgent.createAgentConfig(configuration, prompt),
        )

      // The full prompt goes into the agent configuration, while the chat shows displayText or the
      // default sentence instead.
      val result =
        ChatInteractionService.getInstance(project)
          .submitQueryInToolWindow(
            displayText ?: "Proceed with project migration.",
            appImages,
            conversationTarget = conversationTarget,
          )
      // The image count is the number of attachments passed in, including any skipped as
      // unreadable or untyped.
      ImportProjectUsageTracker.logImportAgentSubmitted(
        project,
        configuration,
        result,
        modelId,
        imageAttachments.size,
        isResume,
      )
    }
  }
}

/** The images among [files] that can be read and have a known mime type, in order. */
private fun loadAppImages(project: Project, files: Collection<VirtualFile>): List<Blob> =
  files.mapNotNull { file ->
    try {
      // The mime type is checked first, so a file of unknown type is never read; any read failure
      // drops that file.
      MimeType.forVirtualFile(project, file)?.let { Blob(file.contentsToByteArray(), it) }
    } catch (e: Exception) {
      null
    }
  }
