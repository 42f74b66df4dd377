package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.Text

// Draws the proposed comment box section for one element.
@Composable
private fun ProposedCommentBoxSection(
  elementId: String,
  commentText: String,
  viewModel: ChangeReviewViewModel,
) {
  // Collecting as state makes this section recompose whenever the view model's file changes
  // update, so the markdown below is redrawn against the current set.
  val fileChanges by viewModel.fileChanges.collectAsState()
  // The tag includes elementId so each element's box can be told apart in tests.
  return Column(modifier = Modifier
    .fillMaxWidth()
    .padding(horizontal = 12.dp, vertical = 8.dp)
    .testTag("ProposedCommentBox_$elementId"), verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
  
  Text(text = ChangeReviewBundle.message("change.review.suggestions.proposed.comment.label"), color = JewelTheme.globalColors.text.info, fontWeight = FontWeight.SemiBold, style = JewelTheme.typography.small)
  
  // One shape is shared by the background and the border so the fill and the outline round their
  // corners identically.
  val shape = RoundedCornerShape(4.dp)
  Box(modifier = Modifier
    .fillMaxWidth()
    .background(JewelTheme.globalColors.panelBackground, shape)
    .border(1.dp, JewelTheme.globalColors.borders.normal, shape)
    .padding(8.dp), contentAlignment = Alignment.TopStart) {
    // Link clicks go straight to the view model's navigateToCommentLink with the clicked value
    // unchanged.
    LinkifiedMarkdown(markdown = commentText, showRaw = true, fileChanges = fileChanges, remoteTarget = viewModel.remoteTarget, remoteProviderIconKey = viewModel.remoteProviderIconKey, onUrlClick = {
  
  (viewModel::navigateToCommentLink)(it)
  })
    
  }
  
  }
  
}
