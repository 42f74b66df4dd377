package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentAction
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentThread

/**
 * The nullable draftId is passed to saveDraftReply unchanged.
 */
private fun saveDraftReplyHandler(
    viewModel: ChangeReviewViewModel,
    threadId: String,
    text: String,
    draftId: String?,
) {
    viewModel.commentController.saveDraftReply(threadId, text, draftId)
}

private fun removeDraftHandler(viewModel: ChangeReviewViewModel, draftId: String) {
    viewModel.commentController.removeDraft(draftId)
}

// Renders a single comment thread card and wires its callbacks to the view model.
@Composable
private fun targetCommentThread(
    thread: CommentThread,
    viewModel: ChangeReviewViewModel,
    draftReplies: List<DraftReplyState>,
) {
    // Each callback is remembered and keyed on the view model, so the card gets the same lambda
    // instances on every recomposition and they are rebuilt only when the view model changes.
    val onCommentSubmit: (String, String, CommentAction) -> Unit =
        remember(viewModel) {
            { threadId, text, action -> commentActionHandler(viewModel, threadId, text, action) }
        }
    // This one and the next take only an id string and forward it with the view model to their
    // handler.
    val onToggleThreadCollapse: (String) -> Unit =
        remember(viewModel) { { threadId -> firstIdHandler(viewModel, threadId) } }
    val onDeleteComment: (String) -> Unit =
        remember(viewModel) { { commentId -> secondIdHandler(viewModel, commentId) } }
    val onSaveDraftReply: (String, String, String?) -> Unit =
        remember(viewModel) { { threadId, text, draftId ->
            saveDraftReplyHandler(viewModel, threadId, text, draftId)
        } }
    val onRemoveDraft: (String) -> Unit =
        remember(viewModel) { { draftId -> removeDraftHandler(viewModel, draftId) } }
    CommentThreadCard(
        thread = thread,
        onCommentSubmit = onCommentSubmit,
        onThreadCollapsedToggle = onToggleThreadCollapse,
        onSelectThreadId = onDeleteComment,
        onDraftReplyChange = onSaveDraftReply,
        onRemoveDraft = onRemoveDraft,
        draftReplies = draftReplies,
    )
}
