/*
 * Renders one review suggestion as a chevron beside its linkified summary and, once expanded,
 * shows each block of the processed description as a commentable block. The blocks are indented by
 * the chevron's measured width. Comment threads, drafts and file changes are collected from the
 * view model's flows, so the card recomposes whenever any of them emits. The caller owns the
 * active edit through activeEditingBlockId and onToggleEditingBlock, and the card calls that
 * callback to close an edit of its own when it collapses.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.google.studiobot.controller.ProcessedMarkdown
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentAnchor
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.SuggestionModel
import org.jetbrains.jewel.markdown.rendering.MarkdownStyling

@Composable
internal fun BaseSuggestionCard(
    element: SuggestionModel,
    viewModel: ChangeReviewViewModel,
    processedMarkdown: ProcessedMarkdown,
    linkifiedDescription: String,
    markdownStyling: MarkdownStyling,
    chevronDescription: String,
    activeEditingBlockId: String?,
    onToggleEditingBlock: (String) -> Unit
) {
    // Read here so the onSizeChanged lambda below can turn the chevron's pixel width into dp.
    val density = LocalDensity.current

    Column(modifier = Modifier.fillMaxWidth()) {
        // Expansion is remembered locally, starting collapsed, so it is reset whenever this card
        // leaves the composition.
        var isExpanded by remember { mutableStateOf(false) }
        var isEditingFixPrompt by remember { mutableStateOf(false) }
        val commentThreads by viewModel.commentThreads.collectAsState()
        val draftComments by viewModel.draftComments.collectAsState()
        val fileChanges by viewModel.fileChanges.collectAsState()
        // Stays 0.dp until the chevron box is measured; with a 24 px wide chevron at density 2, it
        // becomes 12.dp.
        var summaryIndent by remember { mutableStateOf(0.dp) }

        Row {
            // The chevron's width is used to indent content below the summary.
            Box(modifier = Modifier.onSizeChanged { summaryIndent = with(density) { it.width.toDp() } }) {
                Box(
                    modifier = Modifier
                        .clickable {
                            isExpanded = !isExpanded
                            if (!isExpanded) {
                                // Collapsing ends any edit of this suggestion or of one of its fix blocks.
                                isEditingFixPrompt = false
                                // Only an edit owned by this suggestion is toggled off: its own
                                // id, or a block path in the form built below. For id "s1",
                                // "fix_s1_block_0" matches, while "fix_s10_block_0" and
                                // "fix_s2_block_0" do not, because of the trailing "_block_".
                                activeEditingBlockId
                                    ?.takeIf { it == element.id || it.startsWith("fix_${element.id}_block_") }
                                    ?.let { onToggleEditingBlock(it) }
                            }
                        }
                        .semantics { contentDescription = chevronDescription }
                )
            }

            // The summary is selectable, and its links go to viewModel.navigateToTarget together
            // with the collected file changes and the remote target settings.
            LinkifiedMarkdown(
                markdown = element.summary,
                selectable = true,
                fileChanges = fileChanges,
                onNavigateToTarget = { url -> viewModel.navigateToTarget(url) },
                remoteTarget = viewModel.remoteTarget,
                remoteProviderIconKey = viewModel.remoteProviderIconKey
            )
        }

        if (isExpanded) {
            Column(modifier = Modifier.fillMaxWidth()) {
                // Each block gets two ids from its index: the path that edit matching uses and the
                // target id that anchors comments as RECOMMENDED_FIX. Block 2 of suggestion "s1"
                // gets "fix_s1_block_2" and "FixBlock_s1_2". Every block receives the same
                // linkified and raw description.
                processedMarkdown.blocks.forEachIndexed { blockIdx, block ->
                    CommentableMarkdownBlockView(
                        path = "fix_${element.id}_block_$blockIdx",
                        blockIdx = blockIdx,
                        block = block,
                        linkifiedMarkdown = linkifiedDescription,
                        markdownStyling = markdownStyling,
                        commentThreads = commentThreads,
                        draftComments = draftComments,
                        activeEditingBlockId = activeEditingBlockId,
                        onToggleEditingBlock = onToggleEditingBlock,
                        viewModel = viewModel,
                        specificTargetType = CommentAnchor.TargetType.RECOMMENDED_FIX,
                        specificTargetId = "FixBlock_${element.id}_$blockIdx",
                        indent = summaryIndent,
                        onNavigateToTarget = { url -> viewModel.navigateToTarget(url) },
                        rawMarkdown = element.description,
                        iconsByDestination = processedMarkdown.iconsByDestination
                    )
                }
            }
        }
    }
}
