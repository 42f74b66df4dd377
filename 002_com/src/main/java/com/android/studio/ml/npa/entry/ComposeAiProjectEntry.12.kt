package com.android.studio.ml.npa.entry

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.android.studio.ml.StudioGeminiBundle
import com.intellij.ide.BrowserUtil
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.IconButton
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.component.styling.LocalLinkStyle

/**
 * Tips-and-tricks banner with a tip about the model API key, a "Learn more" link and a close button.
 */
@Composable
internal fun TipsAndTricksBanner(
  modifier: Modifier = Modifier,
  onCloseTip: () -> Unit
) {
  // Padding comes after background and border, so both span the full box and only the content is
  // inset by 12dp.
  Box(
    modifier = modifier
      .width(450.dp)
      .background(AIProjectEntryColors.infoBackground, RoundedCornerShape(8.dp))
      .border(1.dp, AIProjectEntryColors.infoBorder, RoundedCornerShape(8.dp))
      .padding(12.dp)
  ) {
    Row(verticalAlignment = Alignment.Top) {
      Text(
        text = "🍌",
        modifier = Modifier.padding(end = 8.dp),
        style = JewelTheme.defaultTextStyle.merge(fontSize = 20.sp)
      )
      // Weight 1f gives the text column whatever width is left beside the emoji and close button,
      // so the text wraps inside the 450dp banner.
      Column(modifier = Modifier.weight(1f)) {
        Text(
          text = StudioGeminiBundle.message("studio.gemini.npw.entry.model.key.tip.content"),
          modifier = Modifier.padding(bottom = 8.dp)
        )

        val annotatedString = buildAnnotatedString {
          val linkStyle = TextLinkStyles(SpanStyle(color = LocalLinkStyle.current.colors.content))
          // remember keeps one listener instance across recompositions, so the link annotation is
          // not rebuilt with a new lambda each time.
          val linkListener = remember {
            LinkInteractionListener {
              BrowserUtil.browse("https://d.android.com/r/studio-ui/gemini/add-api-key")
            }
          }
          // A Clickable annotation, not a URL one, so the click goes through the listener and
          // opens the page with BrowserUtil.
          withLink(LinkAnnotation.Clickable("add-api-key", linkStyle, linkListener)) {
            append("Learn more")
          }
        }
        Text(text = annotatedString)
      }
      IconButton(onClick = onCloseTip, modifier = Modifier.padding(start = 8.dp)) {
      }
    }
  }
}
