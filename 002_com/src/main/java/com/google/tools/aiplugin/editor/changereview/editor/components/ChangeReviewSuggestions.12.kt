/*
 * Builds parts of a suggestion card in the change review editor and wires user actions to the view
 * model's comment controller. The highlight wrapper pads the card's comment target and passes
 * every argument through to the content renderer. The draft editor, like onEditingDraftSelected,
 * shares the editingDraftId state and the activeEditingBlockId check, so the card opens or closes
 * its editing block alongside the draft. The remaining functions forward thread and draft actions
 * to the controller unchanged.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.studiobot.controller.ProcessedMarkdown
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentAction
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DraftComment
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.SuggestionModel
import org.jetbrains.jewel.markdown.rendering.MarkdownStyling

/**
 * The highlight follows isCardCommentActive. The content inside is rendered with the same
 * arguments, passed in order, so this wrapper adds only the highlight and the 12dp side and 8dp
 * vertical padding.
 */
@Composable
private fun renderCommentTargetHighlight(
    isCardCommentActive: Boolean,
    processedMarkdown: ProcessedMarkdown,
    element: SuggestionModel,
    linkifiedDescription: String,
    markdownStyling: MarkdownStyling,
    activeEditingBlockId: String?,
    onToggleEditingBlock: (String) -> Unit,
    viewModel: ChangeReviewViewModel,
    commentThreads: State<*>,
    draftComments: State<*>
) {
    CommentTargetHighlight(
        isActive = isCardCommentActive,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 8.dp)
    ) {
        renderCommentTargetContent(
            processedMarkdown, element, linkifiedDescription, markdownStyling,
            activeEditingBlockId, onToggleEditingBlock, viewModel, commentThreads, draftComments
        )
    }
}

@Composable
private fun draftCommentEditor(
    draft: DraftComment,
    viewModel: ChangeReviewViewModel,
    element: SuggestionModel,
    editingDraftId: MutableState<String?>,
    activeEditingBlockId: String?,
    onToggleEditingBlock: (String?) -> Unit
) {
    ChangeReviewCommentEditor(
        text = draft.text,
        onSaveDraft = remember(viewModel, element, draft, editingDraftId, activeEditingBlockId, onToggleEditingBlock) {
            { text ->
                viewModel.commentController.saveDraft(
                    suggestionId = element.id,
                    anchors = draft.anchors,
                    text = text,
                    draftId = draft.id
                )
                // Saving leaves edit mode: the editing draft id is cleared first. The block toggle
                // then runs only when this card's block is the active one, so a card whose block
                // is not active is not toggled.
                setEditingDraftId(editingDraftId, null)
                if (activeEditingBlockId == element.id) {
                    onToggleEditingBlock(element.id)
                }
            }
        },
        onSaveAndCreate = remember(viewModel, element, draft, editingDraftId, activeEditingBlockId, onToggleEditingBlock) {
            { text ->
                viewModel.commentController.createThread(
                    suggestionId = element.id,
                    anchors = draft.anchors,
                    text = text
                )
                // The thread is created from the draft's anchors and text, then the draft is
                // removed, so the text is kept as a thread and not also as a draft.
                viewModel.commentController.removeDraft(draft.id)
                setEditingDraftId(editingDraftId, null)
                if (activeEditingBlockId == element.id) {
                    onToggleEditingBlock(element.id)
                }
            }
        },
        onCancel = remember(editingDraftId, activeEditingBlockId, element, onToggleEditingBlock) {
            {
                // Cancel saves nothing; edits already made stay in the draft through
                // onDraftChanged.
                setEditingDraftId(editingDraftId, null)
                if (activeEditingBlockId == element.id) {
                    onToggleEditingBlock(element.id)
                }
            }
        },
        // Keeps the draft up to date without leaving edit mode.
        onDraftChanged = remember(viewModel, element, draft) {
            { text ->
                viewModel.commentController.saveDraft(
                    suggestionId = element.id,
                    anchors = draft.anchors,
                    text = text,
                    draftId = draft.id
                )
            }
        }
    )
}

/**
 * The draft id is set before the block check. With active block "a" and element "b", the toggle is
 * called with "b"; when the active block is already "b", no call is made and the open block stays
 * as it is.
 */
private fun onEditingDraftSelected(
    activeEditingBlockId: String?,
    element: SuggestionModel,
    onToggleEditingBlock: (String?) -> Unit,
    editingDraftId: MutableState<String?>,
    id: String
) {
    setEditingDraftId(editingDraftId, id)
    if (activeEditingBlockId != element.id) {
        onToggleEditingBlock(element.id)
    }
}

/**
 * Forwards the reply to the controller with its arguments unchanged, in the order id, text,
 * action.
 */
private fun onSendThreadReply(viewModel: ChangeReviewViewModel, id: String, text: String, action: CommentAction) {
    viewModel.commentController.sendThreadReply(id, text, action)
}

private fun onResolveThread(viewModel: ChangeReviewViewModel, id: String) {
    viewModel.commentController.resolveThread(id)
}

private fun onReopenThread(viewModel: ChangeReviewViewModel, id: String) {
    viewModel.commentController.reopenThread(id)
}

/**
 * draftId may be null and is passed on as is.
 */
private fun onSaveDraftReply(viewModel: ChangeReviewViewModel, id: String, text: String, draftId: String?) {
    viewModel.commentController.saveDraftReply(id, text, draftId)
}

private fun onRemoveDraft(viewModel: ChangeReviewViewModel, id: String) {
    viewModel.commentController.removeDraft(id)
}
