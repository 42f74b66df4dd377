package com.android.studio.ml.npa.entry

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.android.studio.ml.StudioGeminiBundle
import com.intellij.ide.BrowserUtil
import com.intellij.openapi.project.Project
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.jewel.ui.component.OutlinedButton
import org.jetbrains.jewel.ui.component.Text

// region Gemini-Powered Panel

@Composable
private fun LoginPage() {
  // Anything looking the panel up by this tag string breaks if the string changes.
  Column(
    modifier = Modifier
      .width(400.dp)
      .testTag("ChooseAndroidProjectStep.rightPanel.geminiLogin"),
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    TextWithGradient(
      modifier = Modifier.padding(bottom = 20.dp),
      text = StudioGeminiBundle.message("studio.gemini.npw.entry.not.signed.in.title")
    )
    Text(
      text = StudioGeminiBundle.message("studio.gemini.npw.entry.not.signed.in.content"),
      modifier = Modifier.padding(bottom = 20.dp)
    )
    OutlinedButton(onClick = {
      BrowserUtil.browse("https://d.android.com/r/studio-ui/gemini/new-project")
    }) {
      Text(StudioGeminiBundle.message("studio.gemini.npw.entry.button.label.signin"))
    }
  }
}

/**
 * Renders the Ready state as one column, top to bottom: title, input, optional privacy banner,
 * example prompts, optional tip.
 */
@Composable
private fun NewProjectWizardWithGemini(
  state: AiRightPanelState.Ready,
  coroutineScope: CoroutineScope,
  onEvent: (AiRightPanelEvent) -> Unit,
  copyConfig: AiEntryCopyConfig,
  project: Project?,
  isFileExcluded: (Path) -> Boolean
) {
  val uiModel = state.uiModel

  Column(horizontalAlignment = Alignment.CenterHorizontally) {
    Title(
      title = copyConfig.title,
      subtitle = copyConfig.subtitle,
      modifier = Modifier.padding(bottom = 24.dp)
    )

    InputArea(
      modifier = Modifier.padding(bottom = 16.dp),
      uiModel = uiModel,
      modelPickerUiState = state.modelPickerUiState,
      agentPickerUiState = state.agentPickerUiState,
      coroutineScope = coroutineScope,
      placeholderText = copyConfig.placeholderText,
      project = project,
      isFileExcluded = isFileExcluded,
      onEvent = onEvent,
    )

    if (state.privacyBannerContext.shouldShow) {
      // Enterprise users get their own privacy text. Everyone else gets the consumer text.
      val privacyBannerText =
        if (state.privacyBannerContext.isEnterprise())
          StudioGeminiBundle.message("studio.gemini.npa.onboarding.privacy.banner.enterprise.text")
        else StudioGeminiBundle.message("studio.gemini.npa.onboarding.privacy.banner.consumer.text")
      PrivacyBanner(
        markdown = privacyBannerText,
        onEvent = onEvent,
        modifier = Modifier.width(450.dp).padding(bottom = 16.dp),
      )
    }

    val examplePrompts = copyConfig.examplePrompts
    // Keyed on uiModel, so the click handler keeps the same identity until uiModel changes. This
    // lets PromptButtons skip recomposition.
    val onPromptClicked = remember(uiModel) { { promptData: PromptData -> promptClicked(uiModel, promptData) } }
    PromptButtons(
      prompts = examplePrompts,
      modifier = Modifier.padding(bottom = 16.dp),
      onPromptClicked = onPromptClicked,
    )

    // The tip is shown only when no agent or a built-in agent is selected.
    val isBuiltInAgentSelected = state.agentPickerUiState?.selectedAgent?.isBuiltIn ?: true
    // The model key tip is also hidden whenever the privacy banner is shown, so the two never
    // appear together. It is hidden as well when the model provider is AI Studio.
    if (copyConfig.showModelKeyTip &&
      uiModel.isShowingTip &&
      isBuiltInAgentSelected &&
      !state.isModelProviderAiStudio() &&
      !state.privacyBannerContext.shouldShow) {
      // Keyed on onEvent, so the close handler is rebuilt only when onEvent itself changes.
      val onCloseTip = remember(onEvent) { { onEvent(AiRightPanelEvent.CloseTip) } }
      TipsAndTricksBanner(onCloseTip = onCloseTip)
    }
  }
}

// endregion
