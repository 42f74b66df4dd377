package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentThread
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.SuggestionModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.toMarkdown
import com.intellij.openapi.ide.CopyPasteManager
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.IconButton
import org.jetbrains.jewel.ui.component.Text

@Composable
private fun BaseSuggestionCardThread(
  thread: CommentThread,
  viewModel: ChangeReviewViewModel,
  draftReplies: List<CommentReplyDraft>,
) {
  // The card gets only callbacks. Each one binds viewModel here, so the card itself never holds
  // it.
  CommentThreadCard(
    thread = thread,
    onAction = { id, text, action -> onCommentAction(viewModel, id, text, action) },
    onSelectComment = { id -> onThreadCommentSelected(viewModel, id) },
    onDismissComment = { id -> onThreadCommentDismissed(viewModel, id) },
    onEditReply = { threadId, text, draftId -> onReplyEdited(viewModel, threadId, text, draftId) },
    onDeleteReply = { draftId -> onReplyDraftDeleted(viewModel, draftId) },
    replies = draftReplies,
  )
}

@Composable
private fun SuggestionCopyButtonLabel(label: String) {
  Text(text = label)
}

@Composable
private fun SuggestionCopyButtonContent(
  element: SuggestionModel,
  basePath: String,
  copied: MutableState<Boolean>,
  copyCount: MutableIntState,
  label: String,
) {
  // Each click copies the suggestion as Markdown relative to basePath. Once copied is already
  // true, setting it again changes nothing, so copyCount is also bumped to mark every click. The
  // test tag carries element.id so each card's button can be found on its own.
  IconButton(
    onClick = {
      // Copy to clipboard
      CopyPasteManager.copyTextToClipboard(element.toMarkdown(basePath))

      copied.value = true
      copyCount.intValue += 1
    },
    modifier =
      Modifier.size(24.dp).testTag("SuggestionCopyButton_" + element.id),
  ) {
    SuggestionCopyButtonLabel(label)
  }
}

/**
 * Reply links and proposed-comment links both pass the raw URL to viewModel.navigateToTarget.
 */
private fun onReplyLinkClicked(viewModel: ChangeReviewViewModel, url: String) {
  viewModel.navigateToTarget(url)
}

@Composable
private fun TargetCodePreview(codePreview: String) {
  // These values override the editor style's own size and line height, giving 12sp text on 16sp
  // lines.
  Text(
    text = codePreview,
    style = JewelTheme.editorTextStyle.copy(lineHeight = 16.sp, fontSize = 12.sp),
  )
}

private fun onProposedCommentLinkClicked(viewModel: ChangeReviewViewModel, url: String) {
  viewModel.navigateToTarget(url)
}

@Composable
private fun SuggestionFixPromptPlaceholder(isRemoteReview: Boolean) {
  // Remote reviews use the comment placeholder key; local reviews use the edit key.
  Text(
    if (isRemoteReview) {
      ChangeReviewBundle.message("change.review.suggestions.edit.comment.placeholder")
    } else {
      ChangeReviewBundle.message("change.review.suggestions.edit.placeholder")
    }
  )
}
