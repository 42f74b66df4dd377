package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewThread
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.typography

// Shows the thread being replied to: a header with its resolved and outdated status,
// and each comment rendered as linked markdown inside a bordered, scrollable box.
@Composable
private fun ReplyThreadPreviewSection(
  elementId: String,
  thread: RemoteReviewThread,
  viewModel: ChangeReviewViewModel,
) {
  // Collected as state so the comments recompose with the current file changes.
  val fileChanges by viewModel.fileChanges.collectAsState()
  Column(
    modifier = Modifier
      .fillMaxWidth()
      .padding(horizontal = 12.dp, vertical = 8.dp)
      .testTag("ReplyThreadPreview_$elementId"),
    verticalArrangement = Arrangement.spacedBy(4.dp),
  ) {
    Row(
      horizontalArrangement = Arrangement.spacedBy(8.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      Text(
        ChangeReviewBundle.message("change.review.suggestions.replying.to.thread"),
        color = JewelTheme.globalColors.text.info,
        fontWeight = FontWeight.SemiBold,
        style = JewelTheme.typography.small,
      )
      // The resolved and outdated labels are independent, so both can appear together.
      if (thread.isResolved) {
        Text(
          ChangeReviewBundle.message("change.review.suggestions.remote.thread.resolved"),
          color = ChangeReviewColors.Status.reviewedForeground,
          style = JewelTheme.typography.small,
        )
      }
      if (thread.isOutdated) {
        Text(
          ChangeReviewBundle.message("change.review.suggestions.remote.thread.outdated"),
          color = JewelTheme.globalColors.text.warning,
          style = JewelTheme.typography.small,
        )
      }
    }

    val shape = RoundedCornerShape(4.dp)
    // Height is capped at 220dp. Longer threads scroll inside the inner column instead of growing
    // the preview.
    Box(
      modifier = Modifier
        .fillMaxWidth()
        .heightIn(max = 220.dp)
        .background(JewelTheme.globalColors.panelBackground, shape)
        .border(1.dp, JewelTheme.globalColors.borders.normal, shape)
        .padding(8.dp),
    ) {
      Column(
        modifier = Modifier
          .fillMaxWidth()
          .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(4.dp),
      ) {
        // With no comments, the bordered box is still drawn, just empty.
        for (comment in thread.comments) {
          // An empty or whitespace-only author falls back to the default reviewer label.
          val author = comment.author.ifBlank { ChangeReviewBundle.message("change.review.suggestions.default.reviewer") }
          // The trimmed body is used only to detect block markdown, never for rendering.
          val trimmedBody = comment.body.trimStart()
          // Block-level markdown is put on its own paragraph after the author prefix.
          val startsBlockMarkdown = trimmedBody.startsWith("```") ||
            trimmedBody.startsWith("~~~")
  || trimmedBody.startsWith(">") ||
            trimmedBody.startsWith("#") ||
            trimmedBody.startsWith("- ") ||
            trimmedBody.startsWith("* ")
          // A fence, quote, heading or list marker only parses as a block at the start of a
          // paragraph, so it moves below the author prefix after a blank line. Inline, "**Ann**:
          // ```" would show the backticks as plain text. The untrimmed body is inserted, so its
          // leading whitespace is kept.
          val markdown = if (startsBlockMarkdown) {
            "**$author**:\n\n${comment.body}"
          } else {
            "**$author**: ${comment.body}"
          }
          // The click handler is remembered per view model, so recomposition does not hand a new
          // lambda to the markdown view each time.
          LinkifiedMarkdown(
            markdown = markdown,
            fileChanges = fileChanges,
                      remoteTarget = viewModel.remoteTarget,
                      remoteProviderIconKey = viewModel.remoteProviderIconKey,
            onOpenLink = remember(viewModel) { { url: String -> viewModel.handleUrlClick(url) } },
            selectable = true,
                    )
        }
      }
    }
  }
}
