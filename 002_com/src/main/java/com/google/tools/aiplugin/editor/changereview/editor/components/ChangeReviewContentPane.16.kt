package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentAnchor
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentAction
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DraftComment

/** Editor shown while an existing draft of the target is being edited. */
@Composable
private fun EditDraftEditor(
    draft: DraftComment,
    viewModel: ChangeReviewViewModel,
    editingDraftId: MutableState<String?>,
    onCloseEditing: () -> Unit,
    currentIsEditingTarget: androidx.compose.runtime.State<Boolean>,
) {
    // Text changes are saved under draft.id, so this draft is updated in place. When the target is
    // no longer being edited, the editing id is cleared.
    ChangeReviewCommentEditor(
        onPrimarySubmit = { text ->
            submitDraftEdit(viewModel, draft, onCloseEditing, editingDraftId, text)
        },
        onStartThread = { text ->
            submitDraftChange(viewModel, draft, onCloseEditing, editingDraftId, text)
        },
        onCancel = {
            cancelDraftEdit(onCloseEditing, editingDraftId)
        },
        initialText = draft.text,
        onInitialTextChange = { text ->
            viewModel.commentController.saveDraft(draft.targetId, draft.anchors, text, draftId = draft.id)
            if (!currentIsEditingTarget.value) editingDraftId.value = null
        },
        onCancelInitialThread = {
            if (!currentIsEditingTarget.value) editingDraftId.value = null
        },
    )
}

/** Editor for a new comment on the target, backed by the draft that was created for it. */
@Composable
private fun NewCommentEditor(
    drafts: List<DraftComment>,
    viewModel: ChangeReviewViewModel,
    targetId: String,
    anchors: List<CommentAnchor>,
    createdDraftId: MutableState<String?>,
    onCloseEditing: () -> Unit,
    currentHasNewCommentEditor: State<Boolean>,
) {
    // With no tracked id, or no draft with that id in the list, the editor starts from an empty
    // string.
    val activeDraft = drafts.firstOrNull { it.id == createdDraftId.value }
    val initialText = activeDraft?.text ?: ""
    // Each way out clears createdDraftId. Submit saves under the tracked id, which reuses that
    // draft. Starting a thread or cancelling removes the backing draft, so its text does not stay
    // behind as a draft.
    ChangeReviewCommentEditor(
        onPrimarySubmit = { text ->
            val id = createdDraftId.value
            viewModel.commentController.saveDraft(targetId, anchors, text, draftId = id)
            createdDraftId.value = null
            onCloseEditing()
        },
        onStartThread = { text ->
            viewModel.commentController.createThread(targetId, anchors, text)
            createdDraftId.value?.let { viewModel.commentController.removeDraft(it) }
            createdDraftId.value = null
            onCloseEditing()
        },
        onCancel = {
            createdDraftId.value?.let { viewModel.commentController.removeDraft(it) }
            createdDraftId.value = null
            onCloseEditing()
        },
        initialText = initialText,
        onInitialTextChange = { text ->
            val id = createdDraftId.value
            val saved =
                viewModel.commentController.saveDraft(
                    targetId,
                    anchors,
                    text,
                    draftId = id,
                )
            // Keep tracking the saved draft only while the new comment editor is still shown.
            createdDraftId.value = if (currentHasNewCommentEditor.value) saved.id else null
        },
        onCancelInitialThread = {
            createdDraftId.value?.let { viewModel.commentController.removeDraft(it) }
            createdDraftId.value = null
        },
    )
}

private fun startDraftEditing(
    onStartEditing: () -> Unit,
    createdDraftId: MutableState<String?>,
    editingDraftId: MutableState<String?>,
    id: String,
) {
    // Tracking of the new-comment draft is dropped before the edited draft is selected, and both
    // values are set before onStartEditing runs, so the callback already sees the new state.
    createdDraftId.value = null
    editingDraftId.value = id
    onStartEditing()
}

private fun removeDraft(
    viewModel: ChangeReviewViewModel,
    createdDraftId: MutableState<String?>,
    id: String,
) {
    viewModel.commentController.removeDraft(id)
    // Removing some other draft leaves the tracked new-comment draft in place; only a matching id
    // clears it.
    if (createdDraftId.value == id) {
        createdDraftId.value = null
    }
}

private fun sendThreadReply(
    viewModel: ChangeReviewViewModel,
    threadId: String,
    text: String,
    action: CommentAction,
) {
    viewModel.commentController.sendThreadReply(threadId, text, action)
}

private fun resolveThread(viewModel: ChangeReviewViewModel, threadId: String) {
    viewModel.commentController.resolveThread(threadId)
}

private fun reopenThread(viewModel: ChangeReviewViewModel, threadId: String) {
    viewModel.commentController.reopenThread(threadId)
}
