/*
 * Opens the module-creation wizard and supplies its Compose page, which reuses the AI project
 * entry panel. On that page the user enters a prompt and attaches images, and a model or an agent
 * ID is selected. Create closes the dialog and passes these values to show's callback, which adds
 * the click-time selection and hands the request to CreateModuleWithAiLauncher to run in the
 * background. Page state lives in an AiProjectEntryModel obtained from the page scope, while an
 * AiProjectEntryController produces the panel state and handles its events. The Create button
 * follows the derived canCreate value.
 */
package com.android.studio.ml.npa.module

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.android.studio.ml.Authenticator
import com.android.studio.ml.StudioGeminiBundle
import com.android.studio.ml.bot.StudioBotFlags
import com.android.studio.ml.npa.entry.AiProjectEntryController
import com.android.studio.ml.npa.entry.AiProjectEntryModel
import com.android.studio.ml.npa.entry.AiRightPanel
import com.android.studio.ml.npa.entry.AiRightPanelState
import com.android.studio.ml.onboarding.common.v2.StudioModelsOnboardingController
import com.android.tools.adtui.compose.ComposeWizard
import com.android.tools.adtui.compose.LocalWizardDialogScope
import com.android.tools.adtui.compose.WizardAction
import com.android.tools.adtui.compose.WizardPageScope
import com.android.tools.idea.npw.templateengine.WizardConstants
import com.android.tools.idea.studiobot.StudioBot
import com.google.studiobot.agentsdk.agents.AgentProvider
import com.google.studiobot.agentsdk.models.ModelApiProvider
import com.google.studiobot.agentsdk.models.ModelId
import com.google.studiobot.controller.settings.StudioBotSettings
import com.google.studiobot.ui.querybox.attachments.ImageAttachment
import com.intellij.openapi.project.Project
import com.intellij.util.ui.JBUI

class CreateModuleWithAiWizard(
  private val project: Project,
  private val selection: ActionSelectionSnapshot,
) {
  fun show() {
    // A project disposed before show runs gets no dialog.
    if (project.isDisposed) return
    // The dialog is 560 by 480; its content lambda builds the page inside the wizard's page scope.
    val dialog =
      ComposeWizard(
        project,
        StudioGeminiBundle.message("studio.gemini.npw.module.dialog.title"),
        dialogSize = JBUI.size(560, 480),
        dialogTitlePreferredSize = WizardConstants.PREFERRED_DIALOG_SIZE,
      ) {
        // onSubmit re-checks disposal because the project can close while the dialog is open;
        // nothing launches then. The selection captured at click time is passed on, not re-read.
        CreateModuleWithAiPage(
          project = project,
          onSubmit = { prompt, attachments, modelId, agentId ->
            if (!project.isDisposed) {
              CreateModuleWithAiLauncher.getInstance(project)
                .launchInBackground(prompt, attachments, modelId, selection, agentId)
            }
          },
        )
      }
    dialog.show()
  }
}

/**
 * Conversational AI page that contains configurations for the CreateModuleWithAi wizard.
 *
 * @param project The current IDE project context.
 * @param onSubmit Callback for submitting a prompt along with configurations.
 */
@Composable
fun WizardPageScope.CreateModuleWithAiPage(
    project: Project?,
    isOnboardingEnabled: Boolean =
        StudioBotFlags.getInstance().isNpaOnboardingEnabled(),
    authenticator: Authenticator = Authenticator.currentOrStub(),
    onboardingController: StudioModelsOnboardingController =
        StudioModelsOnboardingController.getInstance(),
    providersProvider: () -> List<ModelApiProvider> = { ModelApiProvider.EP_NAME.extensionList },
    agentProvidersProvider: () -> List<AgentProvider> = { AgentProvider.EP_NAME.extensionList },
    settingsProvider: () -> StudioBotSettings = { StudioBotSettings.getInstance() },
    isAgentPickerEnabled: Boolean =
        StudioBotFlags.getInstance().isNewProjectAgentAcpEnabled(),
    studioBotProvider: () -> StudioBot = { StudioBot.getInstance() },
    onSubmit: (String, List<ImageAttachment>, ModelId?, String?) -> Unit,
) {
  // Captured during composition so that the click handler can close the dialog later.
  val wizardDialogScope = LocalWizardDialogScope.current

  // Obtained through the page scope's getOrCreateState rather than remember; the controller, the
  // panel and the canCreate check all read this one instance.
  val uiModel = getOrCreateState { AiProjectEntryModel() }

  // The controller is recreated only when the scope, project or agent picker flag change.
  val scope = rememberCoroutineScope()
  val controller =
      remember(scope, project, isAgentPickerEnabled) {
        // The provider lists are read once, when the controller is built, while settings and
        // StudioBot are passed as functions the controller can call later.
        AiProjectEntryController(
            scope = scope,
            uiModel = uiModel,
            project = project,
            authenticator = authenticator,
            onboardingController = onboardingController,
            providers = providersProvider.invoke(),
            agentProviders = agentProvidersProvider.invoke(),
            settings = settingsProvider,
            isAgentPickerEnabled = isAgentPickerEnabled,
            studioBotProvider = studioBotProvider,
        )
      }

  // Remembered without keys, so the bundle lookups run once for this page and not on every
  // recomposition.
  val copyConfig = remember { createModuleCopyConfig() }

  // Creation is allowed once the panel is ready, a prompt is entered and a model or a usable agent is selected.
  val panelState by controller.panelState.collectAsState()
  val canCreate by
      remember(panelState, uiModel) {
        derivedStateOf {
          val isReady = panelState is AiRightPanelState.Ready
          // A prompt made only of whitespace counts as empty.
          val isPromptValid = uiModel.textFieldState.text.trim().isNotEmpty()
          // With the panel Ready, the prompt "add lib", no model and agent ID
          // "android-studio-agent-v2", the result is false; choosing any model, or any other
          // non-blank agent ID, makes it true.
          val hasAgentOrModel =
              uiModel.selectedModel != null ||
                  uiModel.selectedAgentId.let {
                    !it.isNullOrBlank() && it != "android-studio-agent-v2"
                  }
          isReady && isPromptValid && hasAgentOrModel
        }
      }

  AiRightPanel(
      state = panelState,
      isOnboardingEnabled = isOnboardingEnabled,
      onEvent = { controller.handleEvent(it) },
      coroutineScope = scope,
      copyConfig = copyConfig,
      project = project,
      isFileExcluded = controller::isFileExcluded,
  )

  // The page offers no way back and relabels the next button as Create.
  prevButtonEnabled = false
  nextActionName = StudioGeminiBundle.message("studio.gemini.npw.module.create.button")

  // Reassigned on every recomposition, so the button is enabled or disabled as canCreate changes.
  nextAction =
      if (canCreate) {
        WizardAction {
          // The prompt is read and trimmed again at click time, so the text that was typed after
          // canCreate was computed is what gets sent.
          val prompt = uiModel.textFieldState.text.toString().trim()
          if (prompt.isNotEmpty()) {
            // toList copies the attachments into a list before the dialog closes.
            val attachments = uiModel.imageAttachments.toList()
            // A selected model is turned into a ModelId from its config; with no model selected
            // this is null.
            val model = uiModel.selectedModel?.config?.let { ModelId.getId(it) }
            val agentId = uiModel.selectedAgentId
            // The dialog closes before onSubmit runs, so the background launch starts after the
            // wizard has gone.
            wizardDialogScope.close()
            onSubmit(prompt, attachments, model, agentId)
          }
        }
      } else {
        // While canCreate is false, the Create button stays disabled.
        WizardAction.Disabled
      }
}
