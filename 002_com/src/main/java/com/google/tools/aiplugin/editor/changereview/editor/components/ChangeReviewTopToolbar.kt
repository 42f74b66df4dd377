package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.agent.ChangeReviewAgentMode
import com.google.tools.aiplugin.editor.changereview.editor.CHANGE_REVIEW_TITLE_KEY
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import org.jetbrains.jewel.ui.component.CircularProgressIndicator
import org.jetbrains.jewel.ui.component.Link
import org.jetbrains.jewel.ui.component.Text

/**
 * The bar above the review: its title, a spinner while the agent is still writing, the switch to
 * the guided walkthrough and the link to the review conversation.
 */
@Composable
internal fun ChangeReviewTopToolbar(viewModel: ChangeReviewViewModel) {
  val progress by viewModel.generationProgress.collectAsState()
  val mode by viewModel.mode.collectAsState()
  val isGuidedWalkthroughRunnable by viewModel.isGuidedWalkthroughRunnable.collectAsState()
  val title = viewModel.virtualFile.getUserData(CHANGE_REVIEW_TITLE_KEY) ?: ChangeReviewBundle.message("change.review.file.tab.title")
  Row(
    Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp).testTag("ChangeReviewTopToolbar"),
    horizontalArrangement = Arrangement.spacedBy(12.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Text(title, Modifier.weight(1f), fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
    // A spinner shows while the agent still writes the review.
    if (!progress.isTerminal() && progress.name != "NOT_STARTED") {
      CircularProgressIndicator(Modifier.size(16.dp))
    }
    if (mode != ChangeReviewAgentMode.GUIDED_WALKTHROUGH) {
      SwitchToGuidedWalkthroughButton(isGuidedWalkthroughRunnable, viewModel::triggerGuidedWalkthrough)
    }
    if (viewModel.canShowReviewConversation) {
      Link(
        text = ChangeReviewBundle.message("change.review.toolbar.show.conversation"),
        onClick = viewModel::showReviewConversation,
        modifier = Modifier.testTag("ShowReviewConversation"),
      )
    }
  }
}

/** Link that switches the review to the guided walkthrough. */
@Composable
fun SwitchToGuidedWalkthroughButton(
  isGuidedWalkthroughRunnable: Boolean,
  onTriggerGuidedWalkthrough: () -> Unit,
  modifier: Modifier = Modifier,
) {
  // The link stays visible but disabled while the walkthrough can't run. Tests find it by the test
  // tag.
  Link(
    text = ChangeReviewBundle.message("change.review.switch.to.guided.button"),
    onClick = onTriggerGuidedWalkthrough,
    modifier = modifier.testTag("SwitchToGuidedButton"),
    enabled = isGuidedWalkthroughRunnable,
  )
}
