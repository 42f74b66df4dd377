/*
 * Renders a single markdown block as a commentable view and attaches comment threads, drafts and a
 * new-comment input to targets inside it. CommentableMarkdownBlockView tracks hover, builds an
 * OverviewInlineBlockRenderer and hands Jewel's Markdown that renderer. The renderer receives a
 * composable that draws MarkdownCommentsSection for a given item id. MarkdownCommentsSection binds
 * that id into callbacks and anchor resolution, then delegates to TargetCommentsSection. Only one
 * target is edited at a time: activeEditingBlockId, owned by the caller and changed through
 * onToggleEditingBlock, says which one.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import com.google.studiobot.ui.openui.catalog.LocalOpenUiMarkdownStyling
import com.google.studiobot.ui.openui.catalog.openUiBlockKeys
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentAnchor
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentThread
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DraftComment
import org.jetbrains.jewel.foundation.modifier.onHover
import org.jetbrains.jewel.markdown.Markdown
import org.jetbrains.jewel.markdown.MarkdownBlock
import org.jetbrains.jewel.markdown.rendering.MarkdownStyling

/**
 * Draws one block with per-item comment sections. Editing state lives with the caller: starting an
 * edit passes the item id to onToggleEditingBlock, and closing passes null.
 */
@Composable
private fun CommentableMarkdownBlockView(
    blockId: String,
    blockIdx: Int,
    block: MarkdownBlock,
    fullMarkdown: String,
    markdownStyling: MarkdownStyling,
    commentThreads: List<CommentThread>,
    draftComments: List<DraftComment>,
    activeEditingBlockId: String?,
    onToggleEditingBlock: (String?) -> Unit,
    viewModel: ChangeReviewViewModel,
    targetAnchorType: CommentAnchor.TargetType,
    testTag: String,
    bottomPadding: Dp,
    onUrlClick: ((String) -> Unit)? = null,
    rawMarkdown: String,
    iconsByDestination: Map<String, String>? = null
) {
    // For example, with activeEditingBlockId "b1" and blockId "b1" this is true, so the block
    // stays highlighted even when the pointer leaves it.
    val isEditingBlock = activeEditingBlockId == blockId
    var isBlockHovered by remember { mutableStateOf(false) }
    val effectiveOnUrlClick: (String) -> Unit = onUrlClick ?: {}
    val effectiveIconsByDestination = iconsByDestination ?: emptyMap()
    val onStartEditingBlock: (String) -> Unit = { onToggleEditingBlock(it) }
    // The id argument is ignored; any close clears the active target for the whole view.
    val onCloseEditingBlock: (String) -> Unit = { onToggleEditingBlock(null) }
    // The target of the comment currently being edited, highlighted inside the block.
    val activeCommentTargetId = activeEditingBlockId

    Box(
        modifier = Modifier
            .testTag(testTag)
            .padding(bottom = bottomPadding)
            .onHover { isBlockHovered = it }
    ) {
        // Hover state and all comment inputs are keys, so the renderer is rebuilt on each hover
        // change and each thread or draft update. effectiveOnUrlClick is not a key, so the
        // renderer keeps the lambda from the composition that built it.
        val renderer = remember(
            markdownStyling, isBlockHovered, isEditingBlock, effectiveIconsByDestination, blockId, blockIdx,
            onToggleEditingBlock, commentThreads, draftComments, activeEditingBlockId, rawMarkdown,
            targetAnchorType, viewModel
        ) {
            // The highlight flag combines hover and editing, so an edited block stays marked while
            // the pointer is elsewhere.
            OverviewInlineBlockRenderer(
                markdownStyling,
                isBlockHovered || isEditingBlock,
                onToggleEditingBlock,
                blockId,
                blockIdx,
                effectiveIconsByDestination,
                activeEditingBlockId,
                effectiveOnUrlClick,
                { itemId: String ->
                    val itemThreads = remember(commentThreads, itemId) {
                        // Only threads anchored to this item appear under it; threads for other
                        // targets in the same block are filtered out.
                        commentThreads.filter { it.targetId == itemId }
                    }
                    val itemDrafts = remember(draftComments, itemId) {
                        // Drafts with an existingThreadId are replies to a thread, so only drafts
                        // for new comments are listed here. Reply drafts still reach the section
                        // through allDraftComments.
                        draftComments
                            .filter { it.targetId == itemId && it.existingThreadId == null }
                    }
                    // Compared against the item id rather than the block id, so only the edited
                    // item opens its input.
                    val isEditingThisItem = activeEditingBlockId == itemId
                    MarkdownCommentsSection(
                        targetId = itemId,
                        blockId = blockId,
                        block = block,
                        rawMarkdown = rawMarkdown,
                        targetAnchorType = targetAnchorType,
                        threads = itemThreads,
                        drafts = itemDrafts,
                        allDraftComments = draftComments,
                        isEditingTarget = isEditingThisItem,
                        onStartEditing = onStartEditingBlock,
                        onCloseEditing = onCloseEditingBlock,
                        viewModel = viewModel
                    )
                }
            )
        }

        // Assigned on every composition but recomputed only when the block or its id changes. The
        // "<blockId>:openui" prefix keeps the keys of different blocks apart.
        renderer.openUiKeyByBlock = remember(block, blockId) {
            openUiBlockKeys(
                listOf(block),
                "${blockId}:openui"
            )
        }

        // Composables deeper in the renderer read the active target and the styling from these
        // locals instead of from parameters.
        CompositionLocalProvider(
            LocalActiveCommentTargetId provides activeCommentTargetId,
            LocalOpenUiMarkdownStyling provides markdownStyling
        ) {
            // Only this block is rendered, while the full markdown text is still supplied
            // alongside it.
            Markdown(
                markdownBlocks = listOf(block),
                markdown = fullMarkdown,
                onUrlClick = effectiveOnUrlClick,
                markdownStyling = markdownStyling,
                blockRenderer = renderer
            )
        }
    }
}

/**
 * Turns the id-taking callbacks into no-argument ones for TargetCommentsSection and supplies the
 * block-based anchor for new comments.
 */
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
    modifier: Modifier = Modifier
) {
    TargetCommentsSection(
        targetId = targetId,
        threads = threads,
        drafts = drafts,
        allDraftComments = allDraftComments,
        isEditingTarget = isEditingTarget,
        onStartEditing = { onStartEditing(targetId) },
        onCloseEditing = { onCloseEditing(targetId) },
        provideNewCommentAnchors = {
            remember(targetId, blockId, block, rawMarkdown, targetAnchorType) {
                // Runs only when TargetCommentsSection actually shows the new-comment input. The
                // result is cached until the target, block, markdown or anchor type changes.
                listOf(resolveBlockAnchor(targetId, blockId, block, rawMarkdown, targetAnchorType))
            }
        },
        viewModel = viewModel,
        modifier = modifier
    )
}

/**
 * Comment section for an arbitrary [targetId]: its threads, its drafts and the
 * input for a new comment.
 */
@Composable
internal fun TargetCommentsSection(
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
    header: (@Composable () -> Unit)? = null
) {
    // Nothing is drawn when there is nothing to show and no edit is open. Once the caller marks
    // this target as editing, the section appears with just the input.
    if (threads.isEmpty() && drafts.isEmpty() && !isEditingTarget) {
        return
    }

    // Local to this section, so at most one of its drafts is open in the editor at a time.
    var editingDraftId by remember { mutableStateOf<String?>(null) }

    Column(modifier = modifier) {
        header?.invoke()

        // Keying by id keeps each thread's composable state tied to that thread when the list
        // reorders or shrinks.
        threads.forEach { thread ->
            key(thread.id) {
                CommentThreadView(
                    thread = thread,
                    viewModel = viewModel
                )
            }
        }

        drafts.forEach { draft ->
            key(draft.id) {
                // The draft whose id matches is shown as an editor; every other draft is shown
                // read-only with an edit action.
                if (editingDraftId == draft.id) {
                    DraftCommentEditor(
                        initialText = draft.text,
                        onSaveDraft = { commentText ->
                            viewModel.commentController.saveDraft(
                                draft.targetId, draft.anchors, commentText,
                                draftId = draft.id
                            )
                            editingDraftId = null
                            onCloseEditing()
                        },
                        onSubmit = { commentText ->
                            viewModel.commentController.createThread(draft.targetId, draft.anchors, commentText)
                            viewModel.commentController.removeDraft(draft.id)
                            editingDraftId = null
                            onCloseEditing()
                        },
                        onCancel = {
                            editingDraftId = null
                            onCloseEditing()
                        }
                    )
                } else {
                    // Clicking edit sets the local draft id and also tells the caller that this
                    // target is being edited.
                    DraftCommentView(
                        draft = draft,
                        onEditClick = {
                            editingDraftId = draft.id
                            onStartEditing()
                        }
                    )
                }
            }
        }

        // A pending reply draft on this target takes the place of the new-comment input.
        if (editingDraftId == null &&
            allDraftComments.none { it.targetId == targetId && it.existingThreadId != null }
        ) {
            // Called only in this branch, so anchors are resolved only when the input is actually
            // shown.
            val newCommentAnchors = provideNewCommentAnchors()
            // showSeparator is true only when threads sit above the input. filePath receives the
            // target id.
            MarkdownAddCommentInput(
                isEditing = isEditingTarget,
                initialText = "",
                viewModel = viewModel,
                filePath = targetId,
                showSeparator = threads.isNotEmpty(),
                onSaveClick = { commentText ->
                    if (commentText.isNotBlank()) {
                        // Blank text creates no thread, but editing still closes, so saving empty
                        // input behaves like cancelling.
                        viewModel.commentController.createThread(targetId, newCommentAnchors, commentText)
                    }
                    onCloseEditing()
                },
                onCancelClick = {
                    onCloseEditing()
                },
                onStartEditing = { onStartEditing() }
            )
        }
    }
}
