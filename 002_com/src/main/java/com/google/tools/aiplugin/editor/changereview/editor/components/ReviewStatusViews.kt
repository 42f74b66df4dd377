package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.session.ReviewGenerationProgress
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.CircularProgressIndicator
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.icons.AllIconsKeys

/** Shown while the agent explores the changes, before any of the review is written. */
@Composable
internal fun InitialAnalysisView(@Suppress("UNUSED_PARAMETER") status: ReviewGenerationProgress.INITIAL_ANALYSIS) {
  CenteredStatus("InitialAnalysisView") {
    CircularProgressIndicator(Modifier.size(32.dp))
    Text(ChangeReviewBundle.message("change.review.status.initial.analysis"))
  }
}

/** Shown when the review ended with an error before anything could be shown. */
@Composable
internal fun AnalysisErrorView(@Suppress("UNUSED_PARAMETER") status: ReviewGenerationProgress.COMPLETE_WITH_ERROR) {
  CenteredStatus("AnalysisErrorView") {
    Icon(AllIconsKeys.General.Error, contentDescription = null)
    Text(ChangeReviewBundle.message("change.review.status.error"), color = JewelTheme.globalColors.text.error)
  }
}

/** Shown for a review whose agent has not started yet. */
@Composable
internal fun NotStartedView() {
  CenteredStatus("NotStartedView") { Text(ChangeReviewBundle.message("change.review.status.not.started")) }
}

/** Shown for a review that was cancelled before it was written. */
@Composable
internal fun ReviewCancelledView() {
  CenteredStatus("ReviewCancelledView") {
    Icon(AllIconsKeys.General.Warning, contentDescription = null)
    Text(ChangeReviewBundle.message("change.review.status.cancelled"))
  }
}

@Composable
private fun CenteredStatus(testTag: String, content: @Composable () -> Unit) {
  Box(Modifier.fillMaxSize().padding(24.dp).testTag(testTag), contentAlignment = Alignment.Center) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(12.dp)) { content() }
  }
}
