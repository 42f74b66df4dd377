/*
 * Renders one review suggestion as a collapsible card inside a review editor. The card shows a
 * header with leading content, a location, an importance badge, a status icon and a copy button.
 * Below that it can show a reply preview, a code preview, the markdown description, a proposed
 * remote comment, a fix prompt editor, new draft comments and existing comment threads. Every
 * section reads shared state from ChangeReviewViewModel flows. The caller owns a single
 * activeEditingBlockId, and the card claims or releases it through onToggleEditingBlock so that
 * only one card holds an inline editor at a time.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.android.studio.ml.bot.ui.compose.style.rememberToolLinkStyle
import com.google.studiobot.ui.components.markdown.StudioBotMarkdownStyling
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ActiveComment
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.SuggestionModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.getNavigationLocation
import com.google.tools.aiplugin.editor.changereview.session.FixState
import icons.SmlIconsCompose
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.markdown.extensions.LocalMarkdownProcessor
import org.jetbrains.jewel.ui.Orientation
import org.jetbrains.jewel.ui.component.Divider
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.Link
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.icons.AllIconsKeys

/**
 * Fix states in which the edit-fix toggle may be enabled. BaseSuggestionCard also requires that
 * remote comments are not being staged, so any state outside these seven always leaves the toggle
 * disabled.
 */
private val SUGGESTION_SELECTABLE_STATES = setOf(
    FixState.DEFAULT,
    FixState.SELECTED,
    FixState.PENDING,
    FixState.SKIPPED,
    FixState.APPLIED_LOCALLY,
    FixState.APPLIED_LOCALLY_WITTINGLY,
    FixState.RESOLVE_CONFLICTS
)

/**
 * Base card for suggestions that provides expand/collapse functionality,
 * header with location info and fix controls, and body with description
 * and fix prompt editor. Callers provide a specific icon and styling via [leadingContent].
 */
@Composable
private fun BaseSuggestionCard(
    element: SuggestionModel,
    fixState: FixState,
    viewModel: ChangeReviewViewModel,
    activeEditingBlockId: String,
    onToggleEditingBlock: (String?) -> Unit,
    leadingContent: @Composable RowScope.() -> Unit = {}
) {
    // The outer column holds the header row, the comment highlight area and, when expanded, the
    // body sections separated by dividers.
    Column(
        modifier = Modifier
            .fillMaxWidth().padding(vertical = 4.dp).suggestionCardStyle()
    ) {
        // Keyed by element.id and saveable, so expansion survives recomposition and saved state. A
        // card for a different suggestion id starts expanded again.
        val isExpanded = rememberSaveable(element.id) {
            mutableStateOf(true)
        }

        // Whether this card's fix prompt editor is open. It starts closed for each suggestion id
        // and is toggled by EditFixToggle, the chevron and the editor's onDismiss.
        val isEditingFixPrompt = rememberSaveable(element.id) {
            mutableStateOf(false)
        }

        // Each collected flow triggers recomposition of the card when its value changes.
        val commentThreads by viewModel.commentController.commentThreads.collectAsState()
        val draftComments by viewModel.commentController.draftComments.collectAsState()
        val fileChanges by viewModel.fileChanges.collectAsState()
        // Recomputed only when the thread list or the suggestion id changes. An empty result hides
        // the Threads section below.
        val suggestionThreads = remember(commentThreads, element.id) {
            commentThreads.filter { it.targetId == element.id }
        }
        // Only drafts that would start a new thread on this suggestion belong here. Drafts
        // replying to an existing thread have existingThreadId set and are gathered per thread in
        // the Threads section.
        val suggestionDrafts = remember(draftComments, element.id) {
            draftComments.filter { it.targetId == element.id && it.existingThreadId == null }
        }

        // To check if this card is being commented
        val activeComment = viewModel.commentController.activeComment.collectAsState().value
        // False when there is no active comment at all, because a null targetId never equals
        // element.id.
        val isCardCommentActive = activeComment?.targetId == element.id

        // Compute left padding to align WITH summary text, but fit in bounds
        val density = LocalDensity.current
        // Starts at 0.dp and is written from onSizeChanged after the leading group is measured.
        // The highlight below therefore lays out once unindented and then shifts when the measured
        // width arrives.
        val summaryIndent = remember { mutableStateOf(0.dp) }

        // The header row. The location row takes all leftover width, which pushes the status icon
        // and copy button to the end.
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 8.dp, end = 8.dp, top = 8.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Measures the leading content plus chevron group, whose width decides how far the
            // comment highlight is indented.
            Row(
                modifier = Modifier.onSizeChanged { size ->
                    summaryIndent.value = with(density) {
                        // Example: a measured width of 20 px at density 2 is 10.dp, so the indent
                        // is 16 + 8 + 10 + 8 = 42.dp. A zero width gives 0.dp instead of the fixed
                        // 32.dp of extra padding.
                        if (size.width > 0) 16.dp + 8.dp + size.width.toDp() + 8.dp else 0.dp
                    }
                },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Caller-supplied content such as a suggestion-type icon, drawn before the
                // chevron.
                leadingContent()

                // Down while expanded, right while collapsed. The accessible label follows the
                // same state and names the action a click performs.
                val chevronRes = if (isExpanded.value) AllIconsKeys.General.ChevronDown else AllIconsKeys.General.ChevronRight
                val chevronDescription = if (isExpanded.value)
                    ChangeReviewBundle.message("change.review.suggestions.collapse")
                else
                    ChangeReviewBundle.message("change.review.suggestions.expand")
                // contentDescription is null here because the description is set through the
                // semantics modifier below, together with the button role.
                Icon(
                    key = chevronRes,
                    contentDescription = null,
                    modifier = Modifier.padding(end = 8.dp).size(16.dp)
                        .clickable(role = Role.Button) {
                            // Collapsing also closes an open fix prompt editor, so a hidden card
                            // never keeps an editor open.
                            isExpanded.value = !isExpanded.value
                            // If we are collapsing, and we are editing this card, close it
                            if (!isExpanded.value && isEditingFixPrompt.value) {
                                isEditingFixPrompt.value = false
                                // The shared editing block is cleared only if this card holds it,
                                // so collapsing never closes another card's editor.
                                if (activeEditingBlockId == element.id) {
                                    onToggleEditingBlock(null)
                                }
                            }
                        }
                        .semantics {
                            contentDescription = chevronDescription
                        }
                        .testTag("SuggestionChevron_${element.id}")
                )
            }

            // Location info (File icon + Label + Detail)
            val navigationLocation = remember(element.locations) {
                // Remembered per locations list. When getNavigationLocation returns null, the
                // location row shows only the importance badge.
                element.locations.getNavigationLocation()
            }
            // weight(1f) lets this row fill the space between the leading group and the status
            // controls.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                 // With a file name, the location is a clickable link that asks fixController to
                 // navigate to the target. Without one, a generic context icon and plain text are
                 // shown, and there is no navigation.
                 if (navigationLocation != null) {
                     val fileName = navigationLocation.fileName
                     if (fileName != null) {
                         FileIcon(fileName)
                         Spacer(modifier = Modifier.width(4.dp))
                         val linkStyle by rememberToolLinkStyle()
                         Link(
                             text = navigationLocation.label,
                             onClick = { viewModel.fixController.navigateToTarget(navigationLocation.navigationLocation) },
                             modifier = Modifier.testTag("SuggestionLocation_${element.id}"),
                             style = linkStyle
                         )
                     } else {
                         Icon(key = SmlIconsCompose.recentFilesContext, contentDescription = null, modifier = Modifier.size(16.dp))
                         Spacer(modifier = Modifier.width(4.dp))
                         Text(
                             text = navigationLocation.label,
                             modifier = Modifier.testTag("SuggestionLocation_${element.id}")
                         )
                      }

                     // The detail label is optional and rendered in the theme's info color after
                     // the main label.
                     navigationLocation.detailLabel?.let { detail ->
                         Spacer(modifier = Modifier.width(8.dp))
                         Text(
                             text = detail,
                             modifier = Modifier.testTag("SuggestionDetail_${element.id}"),
                             color = JewelTheme.globalColors.text.info
                         )
                     }
                     Spacer(modifier = Modifier.width(8.dp))
                 }

                // Importance badge
                ImportanceBadge(element.importance)
            }

            // A fixed gap keeps the status icon apart from the weighted location row.
            Spacer(modifier = Modifier.width(8.dp))

            // Status icon
            SuggestionIcon(fixState, isRemote = viewModel.isRemoteReview)

            // Copy button
            SuggestionCopyButton(element, viewModel.project.basePath)
        }

        // Highlight the summary row itself if the comment is attached to the card
        val cardIndent = 8.dp + summaryIndent.value
        // Indented by 8.dp plus the measured summary indent so the highlighted area lines up with
        // the summary text. The highlight is drawn only while a comment targets this card.
        CommentTargetHighlight(
            isActive = isCardCommentActive,
            modifier = Modifier.padding(start = cardIndent, top = 0.dp, end = 8.dp, bottom = 12.dp),
            cornerRadius = 4.dp
        ) {
            // Receives the fileChanges list already collected above instead of collecting it
            // again.
            ComposeThreadsPlaceholder(element, viewModel, fileChanges)
        }

        // All body sections below are composed only while expanded, so collapsing drops them from
        // composition.
        if (isExpanded.value) {
            val isRemote = viewModel.isRemoteReview

            val existingRemoteThreadsMap by viewModel.existingRemoteThreadsFlow.collectAsState()
            // Null when the suggestion has no reply thread id or when the remote threads map has
            // no entry for it.
            val replyThread = remember(element.replyToThreadId, existingRemoteThreadsMap) {
                element.replyToThreadId?.let { existingRemoteThreadsMap[it] }
            }

            // The reply preview appears only in remote reviews and only once the referenced thread
            // has been loaded into the map.
            if (isRemote && replyThread != null) {
                Divider(Orientation.Horizontal, modifier = Modifier.fillMaxWidth())
                ReplyThreadPreviewSection(element.id, replyThread, viewModel)
            }

            // Shown only for remote reviews whose target code preview is neither null nor blank.
            if (isRemote && element.targetCodePreview.isNullOrBlank().not()) {
                Divider(Orientation.Horizontal, modifier = Modifier.fillMaxWidth())
                TargetCodePreviewSection(element.id, element.targetCodePreview)
            }

            // The description passes through a pipeline: it is linkified against the file changes
            // and remote target, parsed into blocks, and then link-rewritten. Parsing and
            // rewriting are each remembered on their inputs, so unchanged text is not reparsed on
            // recomposition.
            if (element.description.isNotBlank()) {
                Divider(Orientation.Horizontal, modifier = Modifier.fillMaxWidth())

                val rawText = rememberLinkifiedMarkdown(
                    element.description,
                    fileChanges,
                    remoteTarget = viewModel.remoteTarget
                )

                val markdownStyling = StudioBotMarkdownStyling
                // Code highlight copy clicks in the rendered markdown are routed to
                // viewModel.navigateToLink with the clicked code.
                val component = markdownStyling.create(
                    onHighlightCopyClick = { code ->
                        viewModel.navigateToLink(code)
                    },
                )

                val processor = LocalMarkdownProcessor.current
                // Wraps the ambient markdown link rewriter together with the view model's remote
                // provider icon key.
                val linkRewriter = rememberRemoteAwareLinkRewriter(
                    LocalMarkdownLinkRewriter.current,
                    viewModel.remoteProviderIconKey
                )

                val rawBlocks = remember(rawText, processor) {
                    processor.processMarkdownDocument(rawText)
                }

                val processedMarkdown = remember(rawBlocks, linkRewriter) {
                    linkRewriter.rewrite(rawBlocks)
                }

                SelectionContainer {
                    // Receives the full thread and draft lists, not the per-suggestion filtered
                    // ones. It runs inside a SelectionContainer so the description text can be
                    // selected.
                    ProcessedMarkdownContent(
                        isCardCommentActive = isCardCommentActive,
                        processed = processedMarkdown,
                        element = element,
                        rawText = rawText,
                        component = component,
                        activeEditingBlockId = activeEditingBlockId,
                        onToggleEditingBlock = onToggleEditingBlock,
                        viewModel = viewModel,
                        commentThreads = commentThreads,
                        draftComments = draftComments
                    )
                }
            }

          // Render editing area (fix prompt / proposed remote comment)
          if (isRemote) {
            val editedPrompts by viewModel.fixController.editedFixPrompts.collectAsState()
            // A user-edited prompt for this suggestion takes precedence over the suggestion's
            // default remote comment.
            val currentText = editedPrompts[element.id] ?: element.defaultRemoteComment
            val proposedText = currentText

            // The proposed comment box is hidden while the editor is open, so the text never
            // appears both as a preview and in the editor.
            if (proposedText.isNotBlank() && !isEditingFixPrompt.value) {
              Divider(Orientation.Horizontal, modifier = Modifier.fillMaxWidth())
              ProposedCommentBoxSection(element.id, proposedText, viewModel)
            }
          }

          // While remote comments are being staged, the toggle is disabled and the flag is also
          // passed to the prompt editor.
          val isStagingRemoteComments by viewModel.fixController.isStagingRemoteComments.collectAsState()

          Divider(Orientation.Horizontal, modifier = Modifier.fillMaxWidth())

            // Enabled only for the selectable fix states and only while staging is not running.
            // For example, with FixState.PENDING and staging idle, the toggle is clickable.
            EditFixToggle(
                elementId = element.id,
                isEditing = isEditingFixPrompt.value,
                enabled = fixState in SUGGESTION_SELECTABLE_STATES && !isStagingRemoteComments,
                isRemote = isRemote,
                onClick = { isEditingFixPrompt.value = !isEditingFixPrompt.value }
            )

            // Dismissing the editor only closes it locally. It does not touch the shared
            // activeEditingBlockId.
            if (isEditingFixPrompt.value) {
                 SuggestionFixPromptEditor(
                     model = element,
                     state = fixState,
                     isStagingRemoteComments = isStagingRemoteComments,
                     viewModel = viewModel,
                     onDismiss = { isEditingFixPrompt.value = false }
                 )
            }

            // Which draft comment of this suggestion is being edited
            val replyingToId = rememberSaveable(element.id) { mutableStateOf<String?>(null) }

            // Reset editing state when the active block changes
            LaunchedEffect(activeEditingBlockId) {
                // Runs whenever the shared editing block changes. If another block becomes active,
                // this card drops its open draft editor, keeping one inline editor across cards.
                if (activeEditingBlockId != element.id) {
                    replyingToId.value = null
                }
            }

            // Draft Comments
            if (suggestionDrafts.isNotEmpty()) {
                // Each draft that starts a new thread on this suggestion is listed here, either as
                // a card or as an open editor.
                Divider(Orientation.Horizontal, modifier = Modifier.fillMaxWidth())
                Column(
                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // A draft whose id matches replyingToId is swapped for an editor prefilled
                    // with its text. All other drafts render as read-only cards.
                    suggestionDrafts.forEach { draft ->
                        if (replyingToId.value == draft.id) {
                            // key(draft.id) ties the editor's internal state to that draft, so it
                            // is not reused for a different draft in the same position.
                            key(draft.id) {
                                // While the editor is focused, it reports this draft's id, target
                                // and anchors as the active comment.
                                CommentFocusReporter(
                                    controller = viewModel.commentController,
                                    activeComment = ActiveComment(
                                        id = draft.id,
                                        targetId = draft.targetId,
                                        anchors = draft.anchors
                                    )
                                ) {
                                    // Posting adds a draft comment with the same anchors and the
                                    // draft's id as anchorId, then closes the editor. Cancelling
                                    // just closes the editor.
                                    CommentEditor(
                                        onPost = { text ->
                                            viewModel.addDraftComment(
                                                targetId = element.id,
                                                text = text,
                                                anchors = draft.anchors,
                                                anchorId = draft.id
                                            )
                                            replyingToId.value = null
                                        },
                                        onCancel = { replyingToId.value = null },
                                        initialText = draft.text,
                                        postButtonText = ChangeReviewBundle.message("review.comment.form.reply"),
                                        isReply = true
                                    )
                                }
                            }
                        } else {
                            // onEdit opens the editor for that draft and asks the caller to make
                            // this card the editing block. If the caller then passes element.id
                            // back, the reset effect above leaves the selection in place.
                            DraftCommentCard(
                                comment = draft,
                                onEdit = { draftId ->
                                    replyingToId.value = draftId
                                    if (activeEditingBlockId != element.id) {
                                        onToggleEditingBlock(element.id)
                                    }
                                },
                                onRemove = viewModel.commentController::removeDraft
                            )
                        }
                    }
                }
            }

            // Threads
            if (suggestionThreads.isNotEmpty()) {
                // Existing threads targeting this suggestion, each shown with its own pending
                // reply drafts.
                Divider(Orientation.Horizontal, modifier = Modifier.fillMaxWidth())
                Column(
                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Reply drafts for a thread are matched by existingThreadId and remembered per
                    // draft list and thread id.
                    suggestionThreads.forEach { thread ->
                        val threadDrafts = remember(draftComments, thread.id) {
                            draftComments.filter { it.existingThreadId == thread.id }
                        }

                        // Focus inside a thread card reports that thread as the active comment.
                        CommentFocusReporter(
                            controller = viewModel.commentController,
                            activeComment = ActiveComment(
                                id = thread.id,
                                targetId = thread.targetId,
                                anchors = thread.anchors
                            )
                        ) {
                            // The submitting flag and submit error are read directly from
                            // commentController during composition and apply only to the thread
                            // whose id equals submittingThreadId. Every other thread gets false
                            // and null.
                            CommentThreadCard(
                            thread = thread,
                            draftReplies = threadDrafts,
                            onDraftUpdate = { draft, newText -> viewModel.commentController.updateDraft(draft.id, newText) },
                            onDraftRemove = { draft -> viewModel.commentController.removeDraft(draft.id) },
                            onReplyDraft = { text, anchors, parentThreadId ->
                                viewModel.addDraftComment(thread.targetId, text, anchors, parentThreadId)
                            },
                            isSubmitting = viewModel.commentController.submittingThreadId == thread.id,
                            submitError = viewModel.commentController.submitError.takeIf { viewModel.commentController.submittingThreadId == thread.id },
                            isReadOnly = viewModel.isReadOnly,
                        )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Delegates to SuggestionCard for this element, passing the file changes list the caller already
 * collected.
 */
@Composable
private fun ComposeThreadsPlaceholder(element: SuggestionModel, viewModel: ChangeReviewViewModel, fileChanges: List<com.google.common.diff.FileChange>?) {
    // This renders with the read-only flag taken from viewModel.isReadOnly.
    SuggestionCard(element, viewModel, isReadOnly = viewModel.isReadOnly, fileChanges = fileChanges)
}
