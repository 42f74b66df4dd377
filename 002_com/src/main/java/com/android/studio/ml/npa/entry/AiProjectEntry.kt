/*
 * Supplies the AI option in the new-project chooser: one AiProjectEntryModel holds the prompt, the
 * chosen model or agent, and the attachments. The details panel's controller edits that model, and
 * canGoForward reads it. onProceeding copies the model's state into NewProjectModel along with a
 * starter template, while onShowing clears the prompt and attachments there. Top-level helpers
 * check AI exclusion for a project, show excluded attachments in an error dialog, and map agent
 * descriptors to selector items.
 */
package com.android.studio.ml.npa.entry

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope

import com.android.studio.ml.StudioGeminiBundle
import com.android.studio.ml.bot.StudioBotFlags
import com.android.tools.idea.flags.StudioFlags
import com.android.tools.idea.npw.model.NewProjectModel
import com.android.tools.idea.npw.model.NewProjectModuleModel
import com.android.tools.idea.npw.project.ChooseAndroidProjectEntry
import com.android.tools.idea.npw.template.TemplateResolver
import com.android.tools.idea.studiobot.StudioBot
import com.android.tools.idea.wizard.template.Template
import com.google.studiobot.agentsdk.agents.AgentDescriptor
import com.google.studiobot.agentsdk.agents.isBuiltIn
import com.google.studiobot.agentsdk.models.ModelId
import com.google.studiobot.agentsdk.permissions.AiExcludeService
import com.google.studiobot.ui.AgentSelectorItemUiState
import com.google.studiobot.ui.AgentSelectorUiState
import com.google.studiobot.ui.querybox.attachments.ImageFileAttachment
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager

class AiProjectEntry : ChooseAndroidProjectEntry {
  override val entryId: String = "AI"

  val uiModel = AiProjectEntryModel()

  /**
   * Going forward needs a prompt that is not blank plus either a chosen model or an agent other
   * than "android-studio-agent-v2". For example, a prompt of "  " gives false whatever is
   * selected, and that agent id with no model also gives false.
   */
  val canGoForward: State<Boolean> = derivedStateOf {
    uiModel.textFieldState.text.trim().isNotEmpty() &&
      (uiModel.selectedModel != null ||
        (uiModel.selectedAgentId != null &&
          uiModel.selectedAgentId != "android-studio-agent-v2"))
  }

  @Composable
  override fun AndroidProjectListEntry(isSelected: Boolean, isFocused: Boolean) {
    return AiListCell(isSelected, isFocused)
  }

  @Composable
  override fun AndroidProjectEntryDetails() {
    val coroutineScope = rememberCoroutineScope()
    // The controller is rebuilt only when the coroutine scope changes, and it shares uiModel with
    // this entry, so onProceeding later sees the edits made in the panel.
    val controller = remember(coroutineScope) { AiProjectEntryController(coroutineScope, uiModel) }
    val state by controller.panelState.collectAsState()
    val isOnboardingEnabled = StudioBotFlags.getInstance().isNpaOnboardingEnabled()

    return AiRightPanel(
      state = state,
      isOnboardingEnabled = isOnboardingEnabled,
      onEvent = { controller.handleEvent(it) },
      coroutineScope = coroutineScope,
    )
  }

  override fun onProceeding(
    newProjectModuleModel: NewProjectModuleModel,
    model: NewProjectModel,
  ) {
    // Uses the template whose name equals the NPW_AI_STARTER_TEMPLATE flag value, or
    // Template.NoActivity when no template matches.
    val starterTemplate =
      TemplateResolver.getAllTemplates().firstOrNull {
        it.name == StudioFlags.NPW_AI_STARTER_TEMPLATE.get()
      } ?: Template.NoActivity
    newProjectModuleModel.newRenderTemplate.setNullableValue(starterTemplate)
    model.prompt.set(uiModel.textFieldState.text.toString())

    // The model id is written only when the selected model's config maps to an id; otherwise
    // model.modelId is left untouched.
    uiModel.selectedModel
      ?.config
      ?.let { ModelId.getId(it)?.toString() }
      ?.let {
        model.modelId.set(it)
      }
    // When no agent is selected, the agent id is stored as an empty string.
    model.agentId.set(uiModel.selectedAgentId ?: "")

    // Only accept ImageFileAttachment type
    val imageFiles: List<VirtualFile> =
      uiModel.imageAttachments.mapNotNull {
        if (it is ImageFileAttachment) {
          // Files that VirtualFileManager cannot find yield null, so mapNotNull drops them along
          // with any other attachment types.
          VirtualFileManager.getInstance().findFileByNioPath(it.file.toPath())
        } else {
          null
        }
      }
    model.imageAttachments.set(imageFiles)
  }

  /**
   * Only the prompt and the attachments are reset here; uiModel, modelId and agentId keep their
   * values.
   */
  override fun onShowing(model: NewProjectModel) {
    model.prompt.set("")
    model.imageAttachments.set(emptyList())
  }
}

/**
 * Checks whether AI processing is excluded for the given [project]; a disposed project counts as
 * excluded. [studioBot] function that returns the current [StudioBot] instance.
 */
fun isAiExcluded(
  project: Project?,
  studioBot: () -> StudioBot,
  getStatus: (AiExcludeService) -> AiExcludeService.ExclusionStatus,
): Boolean {
  // A null project counts as not excluded and returns before any StudioBot lookup, unlike a
  // disposed project.
  if (project == null) {
    return false
  }
  if (project.isDisposed) {
    return true
  }
  // Only EXCLUDED_BY_AIEXCLUDE counts as excluded; every other status returns false.
  return getStatus(studioBot().aiExcludeService(project)) ==
    AiExcludeService.ExclusionStatus.EXCLUDED_BY_AIEXCLUDE
}

fun showAttachmentExcludedError(project: Project?, failedFileNames: List<String>) {
  // When there are no failed names, no dialog is shown.
  if (failedFileNames.isEmpty()) return

  // For the names ["a.png", "b.png"], the body is the description followed by "\n• a.png\n•
  // b.png".
  Messages.showErrorDialog(
    project,
    StudioGeminiBundle.message("studio.gemini.npw.entry.attach.image.excluded.description") +
      failedFileNames.joinToString(
        separator = "\n• ",
        prefix = "\n• ",
      ), // each bullet goes to its own line.
    StudioGeminiBundle.message("studio.gemini.npw.entry.attach.image.excluded.title"),
  )
}

/**
 * Copies the id, display name, built-in flag and icon from the descriptor; the selection state
 * comes from the caller.
 */
internal fun AgentDescriptor.toSelectorItem(
  isSelected: Boolean,
): AgentSelectorItemUiState {
  return AgentSelectorItemUiState(
    id = id,
    displayName = displayName,
    isSelected = isSelected,
    isBuiltIn = isBuiltIn,
    iconUrl = icon
  )
}

/**
 * Placeholder picker state with no first argument and loading set.
 */
val LOADING_AGENT_PICKER = AgentSelectorUiState(
  null,
  isLoading = true
)

fun isAgentPickerEnabled(): Boolean {
  return StudioBotFlags.getInstance().isNewProjectAgentAcpEnabled()
}
