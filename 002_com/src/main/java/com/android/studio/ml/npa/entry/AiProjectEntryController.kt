/*
 * Drives the AI project entry panel by building a model picker and merging onboarding session
 * state, provider availability, privacy-banner rules and an optional agent picker into one
 * panelState flow. Every derived flow is shared eagerly in the given scope. The two init blocks
 * copy the picked model and agent id into the shared uiModel. handleEvent sends UI events to the
 * model picker, sign-in, agent settings, the image chooser and banner dismissal. Chosen images
 * pass through attachSelectedFiles, which drops excluded or oversized files and reports their
 * names.
 */
package com.android.studio.ml.npa.entry

import com.android.studio.ml.Authenticator
import com.android.studio.ml.onboarding.common.v2.GeminiUserSessionState
import com.android.studio.ml.onboarding.common.v2.StudioModelsOnboardingController
import com.android.tools.idea.studiobot.StudioBot
import com.google.aiplugin.acp.config.AcpSettingsNavigator
import com.google.common.annotations.VisibleForTesting
import com.google.studiobot.agentsdk.agents.AgentProvider
import com.google.studiobot.agentsdk.agents.NON_ACP_AGENT_DESCRIPTOR
import com.google.studiobot.agentsdk.agents.isBuiltIn
import com.google.studiobot.agentsdk.models.ModelApiProvider
import com.google.studiobot.agentsdk.models.ModelApiProviderState
import com.google.studiobot.agentsdk.models.ModelSlot
import com.google.studiobot.controller.LocalSelectionHandler
import com.google.studiobot.controller.ModelPickerController
import com.google.studiobot.controller.ModelSetManager
import com.google.studiobot.controller.agentAvailabilityFlow
import com.google.studiobot.controller.querybox.showAttachmentTooLargeError
import com.google.studiobot.controller.settings.StudioBotSettings
import com.google.studiobot.ui.AgentSelectorUiState
import com.google.studiobot.ui.querybox.attachments.ImageFileAttachment
import com.google.studiobot.ui.querybox.attachments.SupportedImageTypes
import com.google.studiobot.ui.querybox.attachments.isTooLargeForAttachment
import com.intellij.ide.BrowserUtil
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.fileChooser.FileChooser
import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/** Controller for the AI project entry view. */
class AiProjectEntryController(
  val scope: CoroutineScope,
  val uiModel: AiProjectEntryModel,
  val project: Project? = null,
  private val authenticator: Authenticator = Authenticator.currentOrStub(),
  private val onboardingController: StudioModelsOnboardingController =
    StudioModelsOnboardingController.getInstance(),
  private val providers: List<ModelApiProvider> = ModelApiProvider.EP_NAME.extensionList,
  private val agentProviders: List<AgentProvider> = AgentProvider.EP_NAME.extensionList,
  private val settings: () -> StudioBotSettings = { StudioBotSettings.getInstance() },
  private val isAgentPickerEnabled: Boolean = com.android.studio.ml.npa.entry.isAgentPickerEnabled(),
  private val studioBotProvider: () -> StudioBot = { StudioBot.getInstance() },
) {
  // Works on the Thinking slot with a local selection handler. Its selectedModel feeds both
  // privacyBannerFlow and the first init block.
  val modelPickerController: ModelPickerController =
    ModelPickerController(
      project = project,
      scope = scope,
      selectionHandler = LocalSelectionHandler(),
      settings = settings,
      providers = providers,
      setManager = { ModelSetManager.getInstance() },
      isPickerEnabled = true,
      modelSlot = ModelSlot.Thinking,
    )

  val sessionState = onboardingController.sessionState

  val modelPickerUiState = modelPickerController.uiState

  val activeUserInfo = onboardingController.activeUserInfo

  // The combiner's result is destructured into a provider class and an enterprise flag.
  // flatMapLatest cancels the previous shouldShowPrivacyBanner subscription whenever the user or
  // model changes, so an answer for an old provider cannot arrive late. The banner stays hidden
  // until the first emission.
  @OptIn(ExperimentalCoroutinesApi::class)
  val privacyBannerFlow =
    combine(activeUserInfo, modelPickerController.selectedModel, ::privacyBannerCombiner)
      .flatMapLatest { (providerClass, isEnterprise) ->
        onboardingController.shouldShowPrivacyBanner(providerClass).map { shouldShow ->
          PrivacyBannerContext(shouldShow, isEnterprise)
        }
      }
      .stateIn(
        scope = scope,
        started = SharingStarted.Eagerly,
        initialValue = PrivacyBannerContext(shouldShow = false, isEnterpriseProvider = false),
      )

  // When no provider is registered, a fixed state with both flags false is used instead of
  // combining. For example, with two providers where one is Available and holds a model whose
  // providerClass is "Google AI Studio", both flags become true. If neither is Available, both
  // flags are false.
  val providersStateFlow: StateFlow<AvailableProvidersState> =
    if (providers.isEmpty()) {
      MutableStateFlow(AvailableProvidersState(hasAvailableModels = false, isModelProviderAiStudio = false))
    } else {
      combine(providers.map { it.state }) { states ->
          val availableStates = states.filterIsInstance<ModelApiProviderState.Available>()
          val hasAvailable = availableStates.isNotEmpty()
          val hasAiStudio =
            availableStates.any { it.models.any { m -> m.config.providerClass == "Google AI Studio" } }
          AvailableProvidersState(hasAvailableModels = hasAvailable, isModelProviderAiStudio = hasAiStudio)
        }
        .stateIn(
          scope = scope,
          started = SharingStarted.Eagerly,
          initialValue = AvailableProvidersState(hasAvailableModels = false, isModelProviderAiStudio = false),
        )
    }

  // Null means no agent was picked in this session, so the picker falls back to the stored
  // setting. It is set only by the SelectAgent event.
  private val selectedAgentId = MutableStateFlow<String?>(null)

  // When the picker is disabled this stays null, so panelState skips the agent branches and
  // decides by model availability alone.
  val agentPickerFlow: StateFlow<AgentSelectorUiState?> =
    if (!isAgentPickerEnabled) {
      MutableStateFlow(null)
    } else {
      // Only installed, non-built-in agents whose id is not "android-studio-agent-v2" are listed.
      // The non-ACP descriptor is placed first only when some provider has a model. For example,
      // with no available models and one installed ACP agent, the list holds just that agent.
      combine(agentProviders.agentAvailabilityFlow(), providersStateFlow, selectedAgentId) { availability, providersState, agentId ->
        val acpAgents =
          availability.agents.filter { agent ->
            !agent.isBuiltIn && agent.id != "android-studio-agent-v2" && agent.isInstalled
          }
        val nonAcpAgent = NON_ACP_AGENT_DESCRIPTOR
        val agents = listOfNotNull(nonAcpAgent.takeIf { providersState.hasAvailableModels }) + acpAgents
        if (agents.isEmpty()) {
          // An empty list while availability is still loading shows the loading picker. Otherwise
          // null is returned, which panelState turns into Loading or NoAgentSetUp depending on the
          // session.
          return@combine if (availability.isLoading) LOADING_AGENT_PICKER else null
        }

        // Falls back to the last agent stored in settings when none was picked in this session.
        val selected =
          agents.firstOrNull { it.id == (agentId ?: settings().lastSelectedAgentId.value) } ?: agents.first()
        // The selected agent always comes from agents, so at least one item is marked selected and
        // the first call below finds it.
        val items = agents.map { it.toSelectorItem(isSelected = it.id == selected.id) }
        AgentSelectorUiState(
          selectedAgent = items.first { it.isSelected },
          agents = items,
        )
      }.stateIn(scope, SharingStarted.Eagerly, LOADING_AGENT_PICKER)
    }

  // Mirrors every selectedModel emission into uiModel for as long as the scope lives.
  init {
    scope.launch {
      modelPickerController.selectedModel.collect { newModel ->
        uiModel.selectedModel = newModel
      }
    }
  }

  init {
    scope.launch {
      // A null picker clears uiModel.selectedAgentId.
      agentPickerFlow.collect { picker ->
        uiModel.selectedAgentId = picker?.selectedAgent?.id
      }
    }
  }

  // The when branches are checked in order. A loading picker shows Loading. A present picker gives
  // Ready with the agent picker. An enabled picker that is null gives Loading while the session
  // resolves, and NoAgentSetUp after that. A disabled picker gives Ready only if some model is
  // available, and otherwise the session's not-ready state.
  val panelState: StateFlow<AiRightPanelState> =
    combine(
        sessionState,
        modelPickerUiState,
        privacyBannerFlow,
        providersStateFlow,
        agentPickerFlow,
      ) { session, pickerUi, privacyContext, providersState, agentPicker ->
        when {
          agentPicker?.isLoading == true -> AiRightPanelState.Loading
          agentPicker != null -> {
            val selectedAgent = agentPicker.selectedAgent
            // A selected agent that is not built in is an ACP agent, and for it the privacy banner
            // is forced hidden below.
            val isAcpAgentSelected = selectedAgent != null && !selectedAgent.isBuiltIn
            AiRightPanelState.Ready(
              uiModel = uiModel,
              isModelProviderAiStudio = providersState.isModelProviderAiStudio,
              modelPickerUiState = pickerUi,
              privacyBannerContext = if (isAcpAgentSelected) privacyContext.copy(shouldShow = false) else privacyContext,
              agentPickerUiState = agentPicker,
            )
          }
          // Reached only when the picker is enabled but emitted null, meaning no agent could be
          // listed once loading finished.
          isAgentPickerEnabled ->
            when (session) {
              is GeminiUserSessionState.Resolving -> AiRightPanelState.Loading
              else -> AiRightPanelState.NoAgentSetUp
            }
          providersState.hasAvailableModels ->
            AiRightPanelState.Ready(
              uiModel = uiModel,
              isModelProviderAiStudio = providersState.isModelProviderAiStudio,
              modelPickerUiState = pickerUi,
              privacyBannerContext = privacyContext,
            )
          else -> session.toNotReadyState()
        }
      }
      .stateIn(scope, SharingStarted.Eagerly, AiRightPanelState.Loading)

  /**
   * Checks if a file is excluded from being sent to AI.
   *
   * @param path The path of the file to check.
   * @return `true` if the file is excluded from being sent to AI.
   */
  fun isFileExcluded(path: Path): Boolean =
    isAiExcluded(project, studioBotProvider) { it.getExclusionStatus(path) }

  // Dispatches a panel event. Agent selection only updates selectedAgentId, and agentPickerFlow
  // and panelState then recompute from it.
  fun handleEvent(event: AiRightPanelEvent) {
    when (event) {
      is AiRightPanelEvent.ModelPicker -> modelPickerController.handleEvent(event.event)
      is AiRightPanelEvent.SelectAgent -> selectedAgentId.value = event.agentId
      is AiRightPanelEvent.ConfigureAgents -> AcpSettingsNavigator.getInstance()?.show(project?.takeIf { !it.isDisposed })
      is AiRightPanelEvent.SignIn -> {
        // The modality is captured before launching, so the login coroutine runs on the EDT under
        // the caller's modality state.
        val edt = Dispatchers.EDT
        val state = ModalityState.current()
        scope.launch(edt + state.asContextElement()) {
          authenticator.logIn()
          // Consumer onboarding is completed only if the login left the authenticator authorized.
          // A cancelled or failed login changes nothing here.
          if (authenticator.isAuthorized) {
            onboardingController.completeConsumerOnboarding()
          }
        }
      }
      is AiRightPanelEvent.AttachImage -> {
        // A disposed project aborts the action, while a null project still lets the chooser open
        // without one.
        if (project != null && project.isDisposed) return
        // The arguments allow selecting plain files only, several at once, limited to the
        // supported image extensions.
        val descriptor =
          FileChooserDescriptor(true, false, false, false, false, true)
            .withExtensionFilter("Image files", *SupportedImageTypes.extensions.toTypedArray())
        // This blocks until the dialog closes. A cancelled dialog yields an empty list, which adds
        // nothing and shows no error.
        val files = FileChooser.chooseFiles(descriptor, project, null).toList()
        attachSelectedFiles(files)
      }
      is AiRightPanelEvent.RemoveImage -> {
        // Removes every attachment with the given id. An unknown id leaves the list unchanged.
        uiModel.imageAttachments.removeAll { it.id == event.id }
      }
      is AiRightPanelEvent.CloseTip -> uiModel.tipDismissed()
      is AiRightPanelEvent.PrivacyBannerDismissed -> onboardingController.dismissPrivacyBanner()
      is AiRightPanelEvent.OpenUrl -> BrowserUtil.browse(event.url)
    }
  }

  @VisibleForTesting
  internal fun attachSelectedFiles(selectedFiles: List<VirtualFile>) {
    // The disposal check is repeated here because tests and other callers reach this method
    // directly.
    if (project != null && project.isDisposed) return
    val excludedFileNames = mutableListOf<String>()
    val tooLargeFileNames = mutableListOf<String>()
    for (selectedFile in selectedFiles) {
      // Exclusion is checked before size, so a file that is both excluded and too large is
      // reported only as excluded.
      if (isAiExcluded(project, studioBotProvider) { it.getExclusionStatus(selectedFile) }) {
        excludedFileNames.add(selectedFile.name)
        continue
      }
      if (selectedFile.isTooLargeForAttachment()) {
        tooLargeFileNames.add(selectedFile.name)
        continue
      }
      val path = selectedFile.toNioPath()
      // Only files that pass both checks are added, in the order they were chosen.
      uiModel.imageAttachments.add(ImageFileAttachment.fromPath(path))
    }
    // Disposal is checked again after the loop, and the errors are shown with no project if it has
    // been disposed since.
    val activeProject: Project? = if (project?.isDisposed == false) project else null
    if (excludedFileNames.isNotEmpty()) {
      // Excluded and too-large files are reported in separate messages, each listing every
      // rejected name.
      showAttachmentExcludedError(activeProject, excludedFileNames)
    }
    if (tooLargeFileNames.isNotEmpty()) {
      showAttachmentTooLargeError(activeProject, tooLargeFileNames)
    }
  }
}
