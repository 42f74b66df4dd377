package com.android.studio.ml.npa.entry

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.android.studio.ml.StudioGeminiBundle
import org.jetbrains.jewel.ui.component.OutlinedButton
import org.jetbrains.jewel.ui.component.Text

// Right-hand panel shown when no agent is set up: a title, a description and an
// outlined button that opens the help page.
@Composable
private fun NoAgentSetUpPage(
  onEvent: (AiRightPanelEvent) -> Unit,
  titleText: String,
  contentText: String,
) {
  // A fixed 400dp width keeps the column from stretching to the whole panel, so long description
  // text wraps inside it.
  Column(
    modifier =
      Modifier.width(400.dp)
        .testTag("ChooseAndroidProjectStep.rightPanel.noAgentSetUp"),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    TextWithGradient(
      modifier = Modifier.padding(bottom = 20.dp),
      text = titleText,
    )
    Text(text = contentText, modifier = Modifier.padding(bottom = 20.dp))
    // The button only raises an OpenUrl event and never opens the page itself, so whoever handles
    // onEvent decides how the help link is shown.
    OutlinedButton(
      onClick = { onEvent(AiRightPanelEvent.OpenUrl("https://d.android.com/r/studio-ui/ai/byoa")) },
      content = { Text(text = StudioGeminiBundle.message("ai.plugin.generic.learn_more")) },
    )
  }
}

// Right-hand panel shown when additional onboarding is required.
@Composable
private fun OnboardingRequiredPage(
  onEvent: (AiRightPanelEvent) -> Unit,
  contentText: String,
) {

  Column(
    modifier =
      Modifier.width(400.dp)
        .testTag("ChooseAndroidProjectStep.rightPanel.onboardingRequired"),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // Unlike the no-agent page, the title here always comes from the bundle, so callers supply
    // only the body text.
    TextWithGradient(
      modifier = Modifier.padding(bottom = 20.dp),
      text = StudioGeminiBundle.message("studio.gemini.npw.entry.additional.onboarding.title"),
    )
    Text(text = contentText, modifier = Modifier.padding(bottom = 20.dp))
    OutlinedButton(
      onClick = {
        onEvent(AiRightPanelEvent.OpenUrl("https://d.android.com/r/studio-ui/gemini/new-project"))
      },
      content = {
        Text(
          text = StudioGeminiBundle.message("studio.gemini.npw.entry.additional.onboarding.button")
        )
      },
    )
  }
}
