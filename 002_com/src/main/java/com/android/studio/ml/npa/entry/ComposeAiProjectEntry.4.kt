package com.android.studio.ml.npa.entry

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.android.studio.ml.StudioGeminiBundle
import com.intellij.ide.BrowserUtil
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.DefaultButton
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.component.styling.LocalLinkStyle

/**
 * Sign-in panel: signing in is delegated to the caller through AiRightPanelEvent.SignIn; only the
 * other-providers link acts directly.
 */
@Composable
private fun LoginPageV2(onEvent: (AiRightPanelEvent) -> Unit) {
  // Fixed width keeps text wrapping stable; tests locate the panel by this tag.
  Column(
    modifier =
      Modifier.width(400.dp).testTag("ChooseAndroidProjectStep.rightPanel.geminiLogin"),
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // Title
    TextWithGradient(
      text = StudioGeminiBundle.message("studio.gemini.npw.entry.sign.in.title"),
      modifier = Modifier.padding(bottom = 12.dp),
    )

    // Content: Description
    Text(
      text = StudioGeminiBundle.message("studio.gemini.npw.entry.sign.in.content"),
      modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 24.dp),
      textAlign = TextAlign.Center,
      style =
        JewelTheme.defaultTextStyle.merge(
          color = JewelTheme.globalColors.text.info,
          fontSize = 13.sp,
          lineHeight = 18.sp,
        ),
    )

    // Sign-in button
    DefaultButton(
      onClick = { onEvent(AiRightPanelEvent.SignIn) },
      modifier = Modifier.padding(bottom = 12.dp),
    ) {
      Text(StudioGeminiBundle.message("studio.gemini.npw.entry.sign.in.button"))
    }

    // Link to other providers
    val linkStyles =
      TextLinkStyles(
        style = SpanStyle(color = LocalLinkStyle.current.colors.content)
      )
    // Remembered without keys because the browse target never changes, so recompositions reuse one
    // listener instead of building a new one each time.
    val linkListener = remember {
      LinkInteractionListener {
        BrowserUtil.browse("https://d.android.com/r/studio-ui/gemini/new-project")
      }
    }
    val link =
      LinkAnnotation.Clickable(
        tag = "other-providers",
        styles = linkStyles,
        linkInteractionListener = linkListener,
      )
    // The whole message is one link span, so clicking anywhere in the text opens the browser.
    val annotatedString = buildAnnotatedString {
      withLink(link) {
        append(StudioGeminiBundle.message("studio.gemini.npw.entry.learn.more.other.providers"))
      }
    }
    Text(
      text = annotatedString,
      style = JewelTheme.defaultTextStyle.merge(fontSize = 12.sp),
    )
  }
}
