/*
 * Renders one comment target's top-level drafts, at most one new-comment editor and its existing
 * threads, and decides which draft, if any, is open for editing. Two local ids drive this: one for
 * a draft the user chose to edit and one for a draft the new-comment editor just created. Opening
 * a draft hides the new-comment editor, and closing or deleting it can bring that editor back.
 * Each open editor and each thread card is wrapped in CommentFocusReporter, which passes its id,
 * target and anchors to the view model's comment controller.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ActiveComment
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentThread
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DraftComment

// Shows the drafts, the new-comment editor and the existing threads of one comment target.
@Composable
fun TargetCommentsSection(
    targetId: String,
    threads: List<CommentThread>,
    drafts: List<DraftComment>,
    allDraftComments: List<DraftComment>,
    isEditingTarget: Boolean,
    onStartEditing: () -> Unit,
    onCloseEditing: () -> Unit,
    provideNewCommentAnchors: @Composable () -> List<CodeLineRange>,
    viewModel: ChangeReviewViewModel,
    modifier: Modifier = Modifier,
    header: @Composable () -> Unit = {},
) {
    // Keyed on targetId, so switching targets clears both ids and no draft stays open on the new
    // target.
    var createdDraftId by remember(targetId) { mutableStateOf<String?>(null) }
    var editingDraftId by remember(targetId) { mutableStateOf<String?>(null) }
    // The close callbacks below read this through rememberUpdatedState, so they see the latest
    // flag rather than the value from when the lambda was first created.
    val currentIsEditingTarget by rememberUpdatedState(isEditingTarget)

    // An explicitly chosen draft wins over a just-created one. For example, editing null and
    // created "d1" gives "d1", so d1's card shows as an editor instead.
    val activeEditingDraftId = editingDraftId ?: createdDraftId
    // Drafts that are replies to a thread are left out here and shown with their thread below.
    val visibleDrafts = drafts.filter { it.existingThreadId == null }
    // Once the new-comment editor reports a created draft, this turns false, so the editor is
    // replaced by that draft's own editor.
    val hasNewCommentEditor = isEditingTarget && activeEditingDraftId == null
    val currentHasNewCommentEditor by rememberUpdatedState(hasNewCommentEditor)

    header()
    SelectionContainer {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            for (draft in visibleDrafts) {
                if (activeEditingDraftId == draft.id) {
                    // The draft being edited reports its anchors so they stay highlighted.
                    key(draft.id) {
                        CommentFocusReporter(
                            viewModel.commentController,
                            ActiveComment(draft.id, draft.targetId, draft.anchors),
                        ) {
                            DraftCommentEditor(
                                draft = draft,
                                viewModel = viewModel,
                                onClose = {
                                    editingDraftId = null
                                    createdDraftId = null
                                    if (currentIsEditingTarget) {
                                        // Closing only notifies the parent while the target is
                                        // still being edited, so a stale close does not end
                                        // editing twice.
                                        onCloseEditing()
                                    }
                                },
                            )
                        }
                    }
                } else {
                    DraftCommentCard(
                        draft,
                        { id: String ->
                            createdDraftId = null
                            // The created id is cleared first, so this choice takes effect even if
                            // another draft was just created.
                            editingDraftId = id
                            onStartEditing()
                        },
                        { id: String ->
                            viewModel.deleteDraft(id)
                            // Clearing the created id when that draft is deleted lets the
                            // new-comment editor show again.
                            if (createdDraftId == id) {
                                createdDraftId = null
                            }
                        },
                    )
                }
            }

            if (hasNewCommentEditor) {
                // The anchors are only requested while the editor is shown, and both the editor
                // and its focus report use the same list.
                val anchors = provideNewCommentAnchors()
                // Keying on targetId drops the editor's remembered state when the target changes.
                key(targetId) {
                    CommentFocusReporter(
                        viewModel.commentController,
                        ActiveComment(newCommentId(targetId), targetId, anchors),
                    ) {
                        NewCommentEditor(
                            targetId = targetId,
                            anchors = anchors,
                            existingDrafts = drafts,
                            viewModel = viewModel,
                            onDraftCreated = { id -> createdDraftId = id },
                            onClose = {
                                if (currentHasNewCommentEditor) {
                                    onCloseEditing()
                                }
                            },
                        )
                    }
                }
            }

            threads.forEach { thread ->
                // Unsent replies that belong to this thread.
                val draftReplies = remember(allDraftComments, thread.id) {
                    // This is recomputed only when the full draft list or the thread id changes.
                    allDraftComments.filter { it.existingThreadId == thread.id }
                }
                CommentFocusReporter(
                    viewModel.commentController,
                    ActiveComment(thread.id, thread.targetId, thread.anchors),
                ) {
                    CommentThreadCard(thread, viewModel, draftReplies)
                }
            }
        }
    }
}
