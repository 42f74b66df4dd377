package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.selection.DisableSelection
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentAnchor
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentThread
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DraftComment
import org.jetbrains.jewel.markdown.MarkdownBlock

@Composable
private fun MarkdownCommentsSection(
    targetId: String,
    blockId: String,
    block: MarkdownBlock,
    rawMarkdown: String,
    targetAnchorType: CommentAnchor.TargetType,
    threads: List<CommentThread>,
    drafts: List<DraftComment>,
    allDraftComments: List<DraftComment>,
    isEditingTarget: Boolean,
    onStartEditing: (String) -> Unit,
    onCloseEditing: (String) -> Unit,
    viewModel: ChangeReviewViewModel,
    modifier: Modifier = Modifier,
) {
    // Remembered per callback and target so the lambda keeps its identity across recompositions.
    val onStartEditingForTarget = remember(onStartEditing, targetId) { { onStartEditing(targetId) } }
    val onCloseEditingForTarget = remember(onCloseEditing, targetId) { { onCloseEditing(targetId) } }

    TargetCommentsSection(
        targetId = targetId,
        threads = threads,
        drafts = drafts,
        allDraftComments = allDraftComments,
        isEditingTarget = isEditingTarget,
        onStartEditing = onStartEditingForTarget,
        onCloseEditing = onCloseEditingForTarget,
        provideNewCommentAnchors = {
            markdownCommentsAnchors(targetId, blockId, block, rawMarkdown, targetAnchorType)
        },
        viewModel = viewModel,
        modifier = modifier,
        header = { Spacer(Modifier.height(8.dp)) },
    )
}

@Composable
fun TargetCommentsSection(
    targetId: String,
    threads: List<CommentThread>,
    drafts: List<DraftComment>,
    allDraftComments: List<DraftComment>,
    isEditingTarget: Boolean,
    onStartEditing: () -> Unit,
    onCloseEditing: () -> Unit,
    provideNewCommentAnchors: @Composable () -> List<CommentAnchor>,
    viewModel: ChangeReviewViewModel,
    modifier: Modifier = Modifier,
    header: (@Composable () -> Unit)? = null,
) {
    // Nothing to show: no drafts, no threads and the editor closed.
    if (drafts.isEmpty() && !isEditingTarget && threads.isEmpty()) return

    // Keyed by targetId, so a different target starts with no editing or created draft, and the
    // ids survive recomposition and saved-state restore.
    val editingDraftId = rememberSaveable(targetId) { mutableStateOf<String?>(null) }
    val createdDraftId = rememberSaveable(targetId) { mutableStateOf<String?>(null) }

    // A stored editing id counts only while this target is in editing mode; otherwise it is
    // ignored.
    val activeEditingDraftId = if (isEditingTarget) editingDraftId.value else null
    val hasNewCommentEditor = isEditingTarget && activeEditingDraftId == null

    // Wrapped so callbacks created earlier read the latest values instead of the ones they
    // captured.
    val currentIsEditingTarget = rememberUpdatedState(isEditingTarget)
    val currentHasNewCommentEditor = rememberUpdatedState(hasNewCommentEditor)

    // While the new-comment editor is open, the draft it created is shown by the editor, not in the list.
    val visibleDrafts = remember(drafts, createdDraftId.value, hasNewCommentEditor) {
        if (hasNewCommentEditor && createdDraftId.value != null) {
            drafts.filter { it.id != createdDraftId.value }
        } else {
            drafts
        }
    }

    // Rechecked after filtering: editing a draft id that is absent from drafts, with no threads,
    // renders nothing, not even the header.
    if (visibleDrafts.isEmpty() && !hasNewCommentEditor && threads.isEmpty()) return

    // The header appears only when there is content below it.
    header?.invoke()
    // Keeps comment text out of any surrounding text selection.
    DisableSelection {
        targetCommentsContent(
            modifier = modifier,
            visibleDrafts = visibleDrafts,
            activeEditingDraftId = activeEditingDraftId,
            viewModel = viewModel,
            createdDraftId = createdDraftId,
            editingDraftId = editingDraftId,
            onStartEditing = onStartEditing,
            hasNewCommentEditor = hasNewCommentEditor,
            provideNewCommentAnchors = provideNewCommentAnchors,
            targetId = targetId,
            threads = threads,
            onCloseEditing = onCloseEditing,
            currentIsEditingTarget = currentIsEditingTarget,
            drafts = drafts,
            currentHasNewCommentEditor = currentHasNewCommentEditor,
            allDraftComments = allDraftComments,
        )
    }
}

/**
 * For example, target "t1" gives "new_comment_t1".
 */
fun newCommentId(targetId: String): String = "new_comment_$targetId"
