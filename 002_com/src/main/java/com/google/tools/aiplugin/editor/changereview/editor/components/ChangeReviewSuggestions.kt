/*
 * Draws the suggestion cards of a change review with Compose and Jewel, in both local and remote
 * reviews. OverviewSuggestionView reads fix states, edited prompts and remote threads from the
 * view model and chooses the trailing control: a status label, a checkbox, or nothing. It then
 * hands off to BaseSuggestionCard, which lays out the header (chevron, location link, importance,
 * status, copy button), a highlighted thread placeholder and, while expanded, the reply preview,
 * code preview, markdown description, proposed comment, fix prompt editor, draft comments and
 * threads. Each card keeps its expand and editing flags in rememberSaveable keyed by element.id.
 * Cards share one editing slot through activeEditingBlockId and onToggleEditingBlock, and every
 * edit goes back through fixController or commentController rather than into local state.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.text.font.FontWeight
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.SuggestionModel
import com.google.tools.aiplugin.editor.changereview.session.FixState
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.Text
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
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
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.getNavigationLocation
import icons.SmlIconsCompose
import org.jetbrains.jewel.markdown.extensions.LocalMarkdownProcessor
import org.jetbrains.jewel.ui.Orientation
import org.jetbrains.jewel.ui.component.Divider
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.Link
import org.jetbrains.jewel.ui.icons.AllIconsKeys
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.delay
import org.jetbrains.jewel.ui.component.IconButton
import org.jetbrains.jewel.ui.component.Tooltip
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewThread
import org.jetbrains.jewel.ui.typography
import androidx.compose.foundation.horizontalScroll
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import org.jetbrains.jewel.foundation.theme.LocalContentColor
import org.jetbrains.jewel.ui.component.styling.LinkColors
import org.jetbrains.jewel.ui.icon.IntelliJIconKey
import org.jetbrains.jewel.ui.theme.linkStyle
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.foundation.text.input.setTextAndPlaceCursorAtEnd
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.sp
import org.jetbrains.jewel.ui.component.DefaultButton
import org.jetbrains.jewel.ui.component.OutlinedButton
import org.jetbrains.jewel.ui.component.TextArea
import org.jetbrains.jewel.ui.component.CircularProgressIndicator
import androidx.compose.runtime.State
import androidx.compose.ui.semantics.stateDescription
import org.jetbrains.jewel.ui.component.Checkbox
import com.google.studiobot.controller.ProcessedMarkdown
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentAnchor
import org.jetbrains.jewel.markdown.rendering.MarkdownStyling
import androidx.compose.runtime.MutableState
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentAction
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DraftComment
import androidx.compose.runtime.MutableIntState
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentThread
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.toMarkdown
import com.intellij.openapi.ide.CopyPasteManager

/** The set of fix states where a suggestion is considered checked. */
private val SUGGESTION_CHECKED_STATES = setOf(FixState.SELECTED, FixState.SENT_TO_AGENT, FixState.COMPLETED)

/** The set of fix states eligible for selection in the checkbox UI. */
private val SUGGESTION_SELECTABLE_STATES =
    setOf(FixState.DEFAULT, FixState.SELECTED, FixState.FAILED, FixState.CANCELLED)

/** How long to display the copy confirmation. */
private val COPY_CONFIRMATION_DURATION = 1.5.toDuration(DurationUnit.SECONDS)

/**
 * Renders a local suggestion in the overview sidebar.
 *
 * Subscribes to the ViewModel's fix state flows to determine whether to show
 * an error indicator, an agent-sent indicator, or checkbox-based selection.
 *
 * @param element the suggestion to render.
 * @param viewModel the ViewModel providing fix state.
 */
@Composable
internal fun OverviewSuggestionView(
  element: SuggestionModel,
  viewModel: ChangeReviewViewModel,
  activeEditingBlockId: String?,
  onToggleEditingBlock: (String?) -> Unit,
) {
  // Each flow is collected here so that any change to a fix state, an edited prompt, the staging
  // flag or the loaded remote threads recomposes this card.
  val states by viewModel.fixController.suggestionFixStates.collectAsState()
  val editedPrompts by viewModel.fixController.editedFixPrompts.collectAsState()
  val isStagingRemoteComments by viewModel.fixController.isStagingRemoteComments.collectAsState()
  val existingRemoteThreads by viewModel.existingRemoteThreadsFlow.collectAsState()
  // A suggestion that is missing from the state map counts as FixState.DEFAULT. The lookup is
  // redone only when the map or the element id changes.
  val fixState = remember(states, element.id) { states[element.id] ?: FixState.DEFAULT }
  
  // The trailing lambda fills the leadingContent slot, so whichever label or checkbox is chosen
  // below appears before the chevron in the header row.
  BaseSuggestionCard(
    element = element,
    fixState = fixState,
    viewModel = viewModel,
    activeEditingBlockId = activeEditingBlockId,
    onToggleEditingBlock = onToggleEditingBlock
  ) {
    // A suggestion the view model reports as remote gets no checkbox here; at most it gets a text
    // status.
    if (viewModel.isRemoteSuggestion(element.id)) {
      // The suggestion counts as replied when any loaded remote thread carries the same id as the
      // suggestion. This check takes precedence over the pushing label.
      val isStaged = existingRemoteThreads.any { it.value.id == element.id }
      // Pushing is shown only for a suggestion the user selected while a staging run is in
      // progress; unselected suggestions show no label during staging.
      val isPushing = isStagingRemoteComments && fixState == FixState.SELECTED
      
      if (isStaged) {
        Text(text = "Replied", style = JewelTheme.defaultTextStyle.copy(color = JewelTheme.globalColors.text.normal, fontWeight = FontWeight.Bold))
      } else if (isPushing) {
        Text(text = "Pushing...", style = JewelTheme.defaultTextStyle.copy(color = JewelTheme.globalColors.text.normal))
      }
    } else if (viewModel.isRemoteReview) {
      // The other suggestions of a remote review are ticked to be published as comments.
      SuggestionCheckbox(
        element = element,
        viewModel = viewModel,
        fixState = fixState,
        editedPrompts = rememberUpdatedState(editedPrompts),
        existingRemoteThreads = rememberUpdatedState(existingRemoteThreads),
        isStagingRemoteComments = rememberUpdatedState(isStagingRemoteComments),
      )
    } else {
      // Outside remote reviews, ERROR and SENT_TO_AGENT replace the checkbox with a bold label, so
      // the user cannot toggle a fix that has failed or is already with the agent.
      if (fixState == FixState.ERROR) {
        Text(text = "Error", style = JewelTheme.defaultTextStyle.copy(color = JewelTheme.globalColors.text.normal, fontWeight = FontWeight.Bold))
      } else if (fixState == FixState.SENT_TO_AGENT) {
        Text(text = "Agent Sent", style = JewelTheme.defaultTextStyle.copy(color = JewelTheme.globalColors.text.normal, fontWeight = FontWeight.Bold))
      } else {
        // SELECTED falls in both sets, so it is checked and editable. DEFAULT is editable but
        // unchecked, COMPLETED is checked but disabled, and PENDING falls in neither, so it is
        // unchecked and disabled.
        val isChecked = fixState in SUGGESTION_CHECKED_STATES
        val isEditable = fixState in SUGGESTION_SELECTABLE_STATES
        // Toggling goes through setSuggestionCheckedState. The checkbox reflects the change only
        // after the state flow emits a new map.
        CheckboxField(
          checked = isChecked,
          onCheckedChange = {
            viewModel.setSuggestionCheckedState(element.id, it)
          },
          errorText = null,
          showDeleteButton = false,
          enabled = isEditable,
        )
      }
    }
  }
}

/**
 * Fix states in which the "edit fix" toggle and the prompt editor accept input. SENT_TO_AGENT,
 * COMPLETED, FAILED, CANCELLED and ERROR are left out, so a fix that is running or finished cannot
 * be edited.
 */
private val EDIT_FIX_SELECTABLE_STATES = setOf(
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
    activeEditingBlockId: String?,
    onToggleEditingBlock: (String?) -> Unit,
    leadingContent: @Composable RowScope.() -> Unit = {}
) {
    // suggestionCardStyle comes after the vertical padding, so the 4dp gap lies outside the card's
    // styling.
    Column(
        modifier = Modifier
            .fillMaxWidth().padding(vertical = 4.dp).suggestionCardStyle()
    ) {
        // Cards start expanded. Keying by element.id gives each suggestion its own saved flag, and
        // the flag resets when the card is reused for another suggestion.
        val isExpanded = rememberSaveable(element.id) {
            mutableStateOf(true)
        }

        // The fix prompt editor starts closed and, like the expand flag, is saved per suggestion
        // id.
        val isEditingFixPrompt = rememberSaveable(element.id) {
            mutableStateOf(false)
        }

        val commentThreads by viewModel.commentController.commentThreads.collectAsState()
        val draftComments by viewModel.commentController.draftComments.collectAsState()
        val fileChanges by viewModel.fileChanges.collectAsState()
        // Keeps only the threads aimed at this suggestion. The filter is redone only when the
        // thread list or the id changes.
        val suggestionThreads = remember(commentThreads, element.id) {
            commentThreads.filter { it.targetId == element.id }
        }
        // Drafts that reply to an existing thread (existingThreadId set) are left out here; they
        // are listed under their own thread further down.
        val suggestionDrafts = remember(draftComments, element.id) {
            draftComments.filter { it.targetId == element.id && it.existingThreadId == null }
        }

        // To check if this card is being commented
        val activeComment = viewModel.commentController.activeComment.collectAsState().value
        // The card is highlighted when the active comment targets this suggestion, whatever
        // anchors that comment has.
        val isCardCommentActive = activeComment?.targetId == element.id

        // Compute left padding to align WITH summary text, but fit in bounds
        val density = LocalDensity.current
        // Starts at 0dp and is filled in by onSizeChanged after the first layout, so the thread
        // placeholder may shift once on the first frame.
        val summaryIndent = remember { mutableStateOf(0.dp) }

        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 8.dp, end = 8.dp, top = 8.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.onSizeChanged { size ->
                    summaryIndent.value = with(density) {
                        // Example: a leading row 40px wide at density 2 becomes 20dp, giving 16 +
                        // 8 + 20 + 8 = 52dp, and cardIndent below becomes 60dp. A zero width, such
                        // as empty leading content, gives 0dp instead.
                        if (size.width > 0) 16.dp + 8.dp + size.width.toDp() + 8.dp else 0.dp
                    }
                },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Renders whatever OverviewSuggestionView supplied (label or checkbox), or nothing
                // with the default empty lambda.
                leadingContent()

                // Down means expanded and right means collapsed. The description is set through
                // semantics, not the icon's contentDescription, so screen readers hear the action
                // instead of the icon name.
                val chevronRes = if (isExpanded.value) AllIconsKeys.General.ChevronDown else AllIconsKeys.General.ChevronRight
                val chevronDescription = if (isExpanded.value)
                    ChangeReviewBundle.message("change.review.suggestions.collapse")
                else
                    ChangeReviewBundle.message("change.review.suggestions.expand")
                Icon(
                    key = chevronRes,
                    contentDescription = null,
                    modifier = Modifier.padding(end = 8.dp).size(16.dp)
                        .clickable(role = Role.Button) {
                            // Collapsing also closes an open prompt editor. The shared editing
                            // slot is released with null only when this card holds it, so another
                            // card's editing is left alone.
                            isExpanded.value = !isExpanded.value
                            // If we are collapsing, and we are editing this card, close it
                            if (!isExpanded.value && isEditingFixPrompt.value) {
                                isEditingFixPrompt.value = false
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
                // The navigation location is recomputed only when the locations list changes. A
                // null result hides the whole location group and leaves only the importance badge
                // in the row.
                getNavigationLocation(element.locations)
            }
            // weight(1f) lets this row take the space left over, which pushes the status icon and
            // copy button to the right edge.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                 if (navigationLocation != null) {
                     val fileName = navigationLocation.fileLabel
                     // Only a location with a file label becomes a clickable link, and clicking it
                     // asks fixController to navigate to the target. Without a file label the same
                     // text is plain, next to a generic icon.
                     if (fileName != null) {
                         FileIcon(fileName)
                         Spacer(modifier = Modifier.width(4.dp))
                         // rememberToolLinkStyle returns a state, read here by delegation, so a
                         // change in style recomposes the link.
                         val linkStyle by rememberToolLinkStyle()
                         Link(
                             text = navigationLocation.label,
                             onClick = { viewModel.fixController.navigateToTarget(navigationLocation.target) },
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

                     // The detail text is optional and appears in the info colour after the label.
                     navigationLocation.detail?.let { detail ->
                         Spacer(modifier = Modifier.width(8.dp))
                         Text(
                             text = detail,
                             modifier = Modifier.testTag("SuggestionDetail_${element.id}"),
                             color = JewelTheme.globalColors.text.info
                         )
                     }
                     // Trailing gap so the importance badge does not touch the location text.
                     Spacer(modifier = Modifier.width(8.dp))
                 }

                // Importance badge
                ImportanceBadge(element.importance)
            }

            // Fixed gap between the weighted middle row and the status icon.
            Spacer(modifier = Modifier.width(8.dp))

            // Status icon
            SuggestionIcon(fixState, isRemoteReview = viewModel.isRemoteReview)

            // Copy button
            SuggestionCopyButton(element, viewModel.project.basePath.orEmpty())
        }

        // Highlight the summary row itself if the comment is attached to the card
        val cardIndent = 8.dp + summaryIndent.value
        // Uses the measured indent, so the highlighted placeholder lines up with the start of the
        // summary text and not with the chevron or leading content.
        CommentTargetHighlight(
            isActive = isCardCommentActive,
            modifier = Modifier.padding(start = cardIndent, top = 0.dp, end = 8.dp, bottom = 12.dp),
            cornerRadius = 4.dp
        ) {
            // Shown whether or not the card is expanded, so the thread summary stays visible on
            // collapsed cards.
            ComposeThreadsPlaceholder(element, viewModel, fileChanges)
        }

        // Everything below, from previews to threads, is shown only while the card is expanded.
        if (isExpanded.value) {
            val isRemote = viewModel.isRemoteReview

            // Example: a replyToThreadId of "t1" resolves only if "t1" is a key in the loaded map;
            // otherwise replyThread is null and the preview is skipped.
            val existingRemoteThreadsMap by viewModel.existingRemoteThreadsFlow.collectAsState()
            val replyThread = remember(element.replyToThreadId, existingRemoteThreadsMap) {
                element.replyToThreadId?.let { existingRemoteThreadsMap[it] }
            }

            // Reply and code previews appear only in remote reviews, each after its own divider.
            if (isRemote && replyThread != null) {
                Divider(Orientation.Horizontal, modifier = Modifier.fillMaxWidth())
                ReplyThreadPreviewSection(element.id, replyThread, viewModel)
            }

            if (isRemote && element.targetCodePreview.isNullOrBlank().not()) {
                Divider(Orientation.Horizontal, modifier = Modifier.fillMaxWidth())
                TargetCodePreviewSection(element.id, element.targetCodePreview)
            }

            // A blank description draws nothing, not even its divider.
            if (element.description.isNotBlank()) {
                Divider(Orientation.Horizontal, modifier = Modifier.fillMaxWidth())

                // Produces the markdown source that is parsed below and also handed on as
                // linkifiedDescription; it is recomputed through the remembered helper from the
                // description, file changes and remote target.
                val rawText = rememberLinkifiedMarkdown(
                    element.description,
                    fileChanges,
                    remoteTarget = viewModel.remoteTarget
                )

                val markdownStyling = StudioBotMarkdownStyling
                // Links in the description are routed to viewModel.navigateToTarget instead of
                // being opened directly.
                val component = markdownStyling.create(
                    onUrlClick = { code ->
                        viewModel.navigateToTarget(code)
                    },
                )

                val processor = LocalMarkdownProcessor.current
                // The rewriter is built from the ambient link rewriter and the remote provider's
                // icon key.
                val linkRewriter = rememberRemoteAwareLinkRewriter(
                    LocalMarkdownLinkRewriter.current,
                    viewModel.remoteProviderIconKey
                )

                // Two-stage memoization: the document is parsed again only when the text or
                // processor changes, and the links are rewritten only when the parsed blocks or
                // the rewriter change.
                val rawBlocks = remember(rawText, processor) {
                    processor.processMarkdownDocument(rawText)
                }

                val processedMarkdown = remember(rawBlocks, linkRewriter) {
                    linkRewriter.rewrite(rawBlocks)
                }

                // SelectionContainer lets the user select and copy text from the rendered
                // description.
                SelectionContainer {
                    renderCommentTargetHighlight(
                        isCardCommentActive = isCardCommentActive,
                        processedMarkdown = processedMarkdown,
                        element = element,
                        linkifiedDescription = rawText,
                        markdownStyling = component,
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
            // In remote reviews a saved edit from editedFixPrompts replaces defaultRemoteComment
            // as the comment to be posted.
            val editedPrompts by viewModel.fixController.editedFixPrompts.collectAsState()
            val currentText = editedPrompts[element.id] ?: element.defaultRemoteComment
            val proposedText = currentText

            // The preview box is hidden while the editor is open, so the text does not appear
            // twice, and it is also hidden when the text is blank.
            if (proposedText.isNotBlank() && !isEditingFixPrompt.value) {
              Divider(Orientation.Horizontal, modifier = Modifier.fillMaxWidth())
              ProposedCommentBoxSection(element.id, proposedText, viewModel)
            }
          }

          // Collected outside the remote branch because it also disables the edit toggle during a
          // staging run in local reviews.
          val isStagingRemoteComments by viewModel.fixController.isStagingRemoteComments.collectAsState()

          Divider(Orientation.Horizontal, modifier = Modifier.fillMaxWidth())

            // Enabled only in an editable fix state and while no staging run is in progress.
            EditFixToggle(
                elementId = element.id,
                isExpanded = isEditingFixPrompt.value,
                enabled = fixState in EDIT_FIX_SELECTABLE_STATES && !isStagingRemoteComments,
                isRemoteReview = isRemote,
                onToggle = { isEditingFixPrompt.value = !isEditingFixPrompt.value }
            )

            // The editor's onClose only clears this card's flag; it does not touch the shared
            // editing slot.
            if (isEditingFixPrompt.value) {
                 SuggestionFixPromptEditor(
                     element = element,
                     fixState = fixState,
                     isStagingRemoteComments = isStagingRemoteComments,
                     viewModel = viewModel,
                     onClose = { isEditingFixPrompt.value = false }
                 )
            }

            // Which draft comment of this suggestion is being edited
            val replyingToId = rememberSaveable(element.id) { mutableStateOf<String?>(null) }

            // Reset editing state when the active block changes
            LaunchedEffect(activeEditingBlockId) {
                // When another card takes the editing slot, or the slot is cleared, the inline
                // draft editor on this card closes. Running the effect on first composition with a
                // foreign id does the same.
                if (activeEditingBlockId != element.id) {
                    replyingToId.value = null
                }
            }

            // Draft Comments
            if (suggestionDrafts.isNotEmpty()) {
                Divider(Orientation.Horizontal, modifier = Modifier.fillMaxWidth())
                Column(
                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // At most one draft is in edit mode at a time, the one whose id matches
                    // replyingToId; the rest are drawn as cards.
                    suggestionDrafts.forEach { draft ->
                        if (replyingToId.value == draft.id) {
                            // key(draft.id) ties the editor's remembered state to this draft, so
                            // switching drafts does not carry text across.
                            key(draft.id) {
                                // Wrapping the editor lets the comment controller see this draft,
                                // its target and anchors as the active comment while it has focus.
                                CommentFocusReporter(
                                    controller = viewModel.commentController,
                                    activeComment = ActiveComment(
                                        id = draft.id,
                                        targetId = draft.targetId,
                                        anchors = draft.anchors
                                    )
                                ) {
                                    // Submitting reuses the draft's id as anchorId together with
                                    // its anchors. Starting a thread creates it first and then
                                    // removes the draft, so the text is not listed twice. Both
                                    // actions, and cancel, leave edit mode.
                                    ChangeReviewCommentEditor(
                                        onPrimarySubmit = { text ->
                                            viewModel.addDraftComment(
                                                targetId = element.id,
                                                text = text,
                                                anchors = draft.anchors,
                                                anchorId = draft.id
                                            )
                                            replyingToId.value = null
                                        },
                                        onStartThread = { text ->
                                            viewModel.commentController.createThread(element.id, draft.anchors, text)
                                            viewModel.commentController.removeDraft(draft.id)
                                            replyingToId.value = null
                                        },
                                        onCancel = { replyingToId.value = null },
                                        initialText = draft.text,
                                    )
                                }
                            }
                        } else {
                            // Editing a draft also claims the shared editing slot if this card
                            // does not already hold it, which closes editors on other cards
                            // through their effects.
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
                Divider(Orientation.Horizontal, modifier = Modifier.fillMaxWidth())
                Column(
                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Each thread collects its own reply drafts; the filter is remembered per
                    // thread id and redone when the draft list changes.
                    suggestionThreads.forEach { thread ->
                        val threadDrafts = remember(draftComments, thread.id) {
                            draftComments.filter { it.existingThreadId == thread.id }
                        }

                        // Focus inside the thread card reports the thread as the active comment,
                        // which makes the card highlight when the thread targets this suggestion.
                        CommentFocusReporter(
                            controller = viewModel.commentController,
                            activeComment = ActiveComment(
                                id = thread.id,
                                targetId = thread.targetId,
                                anchors = thread.anchors
                            )
                        ) {
                            // isSubmitting and submitError apply only to the thread whose id
                            // matches submittingThreadId; every other thread gets false and null.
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
 * Delegates to SuggestionCard with the view model's read-only flag and the collected file changes.
 */
@Composable
private fun ComposeThreadsPlaceholder(element: SuggestionModel, viewModel: ChangeReviewViewModel, fileChanges: List<com.android.tools.idea.studiobot.FileChange>?) {
    // This renders with the view model's read-only flag.
    SuggestionCard(element, viewModel, isReadOnly = viewModel.isReadOnly, fileChanges = fileChanges)
}

/**
 * Copies the suggestion as markdown, with paths based on basePath, and swaps the tooltip and icon
 * label to a confirmation for COPY_CONFIRMATION_DURATION.
 */
@Composable
private fun SuggestionCopyButton(suggestion: SuggestionModel, basePath: String) {
  // Both states are keyed by suggestion id, so a card reused for another suggestion starts
  // unconfirmed.
  var copied by remember(suggestion.id) { mutableStateOf(false) }
  var copyRequestCount by remember(suggestion.id) { mutableIntStateOf(0) }

  // Reset the copied state after a short confirmation window.
  LaunchedEffect(copyRequestCount) {
    // Each click changes the key, which cancels the running effect and starts a new one. Example:
    // clicks at 0s and 1s turn the label back at 2.5s, not at 1.5s. The check skips the delay on
    // first composition, where the count is 0.
    if (copyRequestCount > 0) {
      delay(COPY_CONFIRMATION_DURATION)
      copied = false
    }
  }

  // The same label serves as tooltip text and as the icon's content description.
  val label =
    if (copied) ChangeReviewBundle.message("change.review.suggestions.copy.copied")
    else ChangeReviewBundle.message("change.review.suggestions.copy.markdown")

  Tooltip(tooltip = { Text(label) }) {
    IconButton(
      onClick = {
        CopyPasteManager.copyTextToClipboard(suggestion.toMarkdown(basePath))
        copied = true
        copyRequestCount += 1
      }
    ) {
      Icon(AllIconsKeys.Actions.Copy, contentDescription = label)
    }
  }
}

// Shows the thread being replied to: a header with its resolved and outdated status,
// and each comment rendered as linked markdown inside a bordered, scrollable box.
@Composable
private fun ReplyThreadPreviewSection(
  elementId: String,
  thread: RemoteReviewThread,
  viewModel: ChangeReviewViewModel,
) {
  // File changes are collected so that links in the thread comments can be linkified against them.
  val fileChanges by viewModel.fileChanges.collectAsState()
  Column(
    modifier = Modifier
      .fillMaxWidth()
      .padding(horizontal = 12.dp, vertical = 8.dp)
      .testTag("ReplyThreadPreview_$elementId"),
    verticalArrangement = Arrangement.spacedBy(4.dp),
  ) {
    Row(
      horizontalArrangement = Arrangement.spacedBy(8.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      Text(
        ChangeReviewBundle.message("change.review.suggestions.replying.to.thread"),
        color = JewelTheme.globalColors.text.info,
        fontWeight = FontWeight.SemiBold,
        style = JewelTheme.typography.small,
      )
      // Resolved and outdated are independent flags, so both labels can appear together.
      if (thread.isResolved) {
        Text(
          ChangeReviewBundle.message("change.review.suggestions.remote.thread.resolved"),
          color = ChangeReviewColors.Status.reviewedForeground,
          style = JewelTheme.typography.small,
        )
      }
      if (thread.isOutdated) {
        Text(
          ChangeReviewBundle.message("change.review.suggestions.remote.thread.outdated"),
          color = JewelTheme.globalColors.text.warning,
          style = JewelTheme.typography.small,
        )
      }
    }

    val shape = RoundedCornerShape(4.dp)
    // The box is capped at 220dp and the inner column scrolls, so a long thread does not push the
    // rest of the card down.
    Box(
      modifier = Modifier
        .fillMaxWidth()
        .heightIn(max = 220.dp)
        .background(JewelTheme.globalColors.panelBackground, shape)
        .border(1.dp, JewelTheme.globalColors.borders.normal, shape)
        .padding(8.dp),
    ) {
      Column(
        modifier = Modifier
          .fillMaxWidth()
          .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(4.dp),
      ) {
        for (comment in thread.comments) {
          // A blank author name falls back to the bundle's default reviewer label.
          val author = comment.author.ifBlank { ChangeReviewBundle.message("change.review.suggestions.default.reviewer") }
          // Leading whitespace is trimmed only for the test; the original body is still what gets
          // rendered.
          val trimmedBody = comment.body.trimStart()
          // Block-level markdown is put on its own paragraph after the author prefix.
          val startsBlockMarkdown = trimmedBody.startsWith("```") ||
            trimmedBody.startsWith("~~~")
  || trimmedBody.startsWith(">") ||
            trimmedBody.startsWith("#") ||
            trimmedBody.startsWith("- ") ||
            trimmedBody.startsWith("* ")
          // Example: a body of "# Title" from author r1 becomes "**r1**:\n\n# Title", so the
          // heading parses as its own block. "Looks good" becomes "**r1**: Looks good" on a single
          // line.
          val markdown = if (startsBlockMarkdown) {
            "**$author**:\n\n${comment.body}"
          } else {
            "**$author**: ${comment.body}"
          }
          // Links in the comment go to viewModel.navigateToTarget through a lambda remembered per
          // view model, and the rendered text stays selectable.
          LinkifiedMarkdown(
            markdown = markdown,
            fileChanges = fileChanges,
                      remoteTarget = viewModel.remoteTarget,
                      remoteProviderIconKey = viewModel.remoteProviderIconKey,
            onUrlClick = remember(viewModel) { { url: String -> viewModel.navigateToTarget(url) } },
            selectable = true,
                    )
        }
      }
    }
  }
}

/** Displays the code preview for the target element. */
@Composable
private fun TargetCodePreviewSection(elementId: String, codePreview: String) {
  // Draws the code the remote suggestion targets inside a bordered box no taller than
  // MAX_TARGET_CODE_PREVIEW_HEIGHT_DP.
  val codeShape = RoundedCornerShape(4.dp)
  val codeBackground = JewelTheme.globalColors.panelBackground
  val codeBorder = JewelTheme.globalColors.borders.normal
  // The outer padding comes before background and border, so it acts as a margin; the inner 8dp
  // padding sits inside the border.
  Box(
    modifier =
      Modifier.fillMaxWidth()
        .heightIn(max = MAX_TARGET_CODE_PREVIEW_HEIGHT_DP.dp)
        .padding(horizontal = 12.dp, vertical = 8.dp)
        .background(codeBackground, codeShape)
        .border(1.dp, codeBorder, codeShape)
        .padding(8.dp)
        .testTag("TargetCodePreview_${elementId}")
  ) {
    // Scrolling on both axes gives the text unbounded width, so code lines keep their length and
    // can be scrolled sideways instead of wrapping.
    Box(
      modifier =
        Modifier.verticalScroll(rememberScrollState()).horizontalScroll(rememberScrollState())
    ) {
      // Enable text selection for the code preview.
      SelectionContainer { TargetCodePreview(codePreview) }
    }
  }
}

// Constants
/** Maximum height for the target code preview container. */
private const val MAX_TARGET_CODE_PREVIEW_HEIGHT_DP = 240

// Draws the proposed comment box section for one element.
@Composable
private fun ProposedCommentBoxSection(
  elementId: String,
  commentText: String,
  viewModel: ChangeReviewViewModel,
) {
  val fileChanges by viewModel.fileChanges.collectAsState()
  // Shows the comment that will be posted, under a small info label, in the same bordered panel
  // style as the previews, with links routed to navigateToTarget.
  return Column(modifier = Modifier
    .fillMaxWidth()
    .padding(horizontal = 12.dp, vertical = 8.dp)
    .testTag("ProposedCommentBox_$elementId"), verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
  
  Text(text = ChangeReviewBundle.message("change.review.suggestions.proposed.comment.label"), color = JewelTheme.globalColors.text.info, fontWeight = FontWeight.SemiBold, style = JewelTheme.typography.small)
  
  val shape = RoundedCornerShape(4.dp)
  Box(modifier = Modifier
    .fillMaxWidth()
    .background(JewelTheme.globalColors.panelBackground, shape)
    .border(1.dp, JewelTheme.globalColors.borders.normal, shape)
    .padding(8.dp), contentAlignment = Alignment.TopStart) {
    LinkifiedMarkdown(markdown = commentText, fileChanges = fileChanges, remoteTarget = viewModel.remoteTarget, remoteProviderIconKey = viewModel.remoteProviderIconKey, onUrlClick = {
  
  (viewModel::navigateToTarget)(it)
  })
    
  }
  
  }
  
}

/** Clickable row with a label and a chevron icon that toggles the edit-fix section. */
@Composable
private fun EditFixToggle(
  elementId: String,
  isExpanded: Boolean,
  enabled: Boolean,
  isRemoteReview: Boolean = false,
  onToggle: () -> Unit,
) {
  // The wording changes to comment editing in remote reviews. The chevron's spoken description
  // says whether a click will expand or collapse the section.
  val label =
    if (isRemoteReview) ChangeReviewBundle.message("change.review.suggestions.edit.comment")
    else ChangeReviewBundle.message("change.review.suggestions.edit.fix")
  val toggleDescription =
    if (isExpanded) ChangeReviewBundle.message("change.review.suggestions.collapse")
    else ChangeReviewBundle.message("change.review.suggestions.expand")
  val linkColors: LinkColors = JewelTheme.linkStyle.colors
  // A disabled toggle ignores clicks and keeps the default pointer. overrideDescendants = false
  // lets child elements set their own hover icons.
  val modifier =
    Modifier.clickable(
        enabled = enabled,
        onClickLabel = toggleDescription,
        role = Role.Button,
        onClick = onToggle,
      )
      .pointerHoverIcon(
        if (enabled) PointerIcon.Hand else PointerIcon.Default,
        overrideDescendants = false,
      )
  Row(
    modifier = modifier.padding(horizontal = 12.dp, vertical = 8.dp).testTag("EditFixToggle_$elementId"),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // Label and chevron both switch to disabled colours when the toggle is off, so it does not
    // look like a live link.
    Text(text = label, color = if (enabled) linkColors.content else linkColors.contentDisabled)
    Spacer(modifier = Modifier.width(2.dp))
    val key: IntelliJIconKey =
      if (isExpanded) AllIconsKeys.General.ChevronUp else AllIconsKeys.General.ChevronDown
    val tint = if (enabled) LocalContentColor.current else JewelTheme.globalColors.text.disabled
    Icon(
      key = key,
      contentDescription = null,
      modifier = Modifier.size(12.dp).testTag("EditFixChevron_$elementId"),
      tint = tint,
    )
  }
}

// Editor for a suggestion's fix prompt: an instructions row, a text area and
// the reset, cancel and save buttons.
@Composable
private fun SuggestionFixPromptEditor(
  element: SuggestionModel,
  fixState: FixState,
  isStagingRemoteComments: Boolean,
  viewModel: ChangeReviewViewModel,
  onClose: () -> Unit,
  modifier: Modifier = Modifier,
) {
  val isRemoteReview = viewModel.isRemoteReview
  // Uses the same rule as the toggle: an editable fix state and no staging run in progress.
  val isEditable = EDIT_FIX_SELECTABLE_STATES.contains(fixState) && !isStagingRemoteComments
  // In remote reviews the text being edited is the proposed comment, not the fix prompt.
  val defaultText = if (isRemoteReview) element.defaultRemoteComment else element.fixPrompt

  val editedFixPrompts by viewModel.fixController.editedFixPrompts.collectAsState()
  // A saved edit wins over the default; this is also the value Save compares against below.
  val currentFixPrompt = editedFixPrompts[element.id] ?: defaultText

  // Focus is requested once, when the editor enters composition, so the user can type at once.
  val focusRequester = remember { FocusRequester() }

  // Request focus when the editor appears
  LaunchedEffect(Unit) {
    focusRequester.requestFocus()
  }

  // The editor has 12dp of spacing outside and inside its card style, which sets it apart from the
  // surrounding suggestion card.
  Column(
    modifier = modifier
      .fillMaxWidth()
      .padding(12.dp)
      .suggestionCardStyle()
      .padding(12.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // Instructions header
    Row(
      modifier = Modifier.padding(bottom = 8.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      Icon(
        key = AllIconsKeys.Actions.Edit,
        contentDescription = null,
        modifier = Modifier.size(14.dp)
      )
      Spacer(Modifier.width(6.dp))
      Text(
        text = if (isRemoteReview) ChangeReviewBundle.message("change.review.suggestions.edit.comment.instructions")
        else ChangeReviewBundle.message("change.review.suggestions.edit.instructions"),
        color = JewelTheme.globalColors.text.info,
        style = JewelTheme.typography.labelTextStyle.copy(fontSize = 12.sp)
      )
    }

    // The state is seeded with the current prompt only on first composition; later changes to the
    // flow do not overwrite what the user has typed.
    val textFieldState = rememberTextFieldState(currentFixPrompt)

    // Multi-line text field
    TextArea(
      state = textFieldState,
      modifier = Modifier
        .fillMaxWidth()
        .heightIn(min = 60.dp, max = 250.dp)
        .testTag("SuggestionFixPromptTextArea_${element.id}")
        .focusRequester(focusRequester),
      enabled = isEditable,
      placeholder = {
        Text(
          if (isRemoteReview) ChangeReviewBundle.message("change.review.suggestions.edit.comment.placeholder")
          else ChangeReviewBundle.message("change.review.suggestions.edit.placeholder")
        )
      },
      decorationBoxModifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp)
    )

    Spacer(Modifier.height(8.dp))

    // Action Buttons
    Row(
      modifier = Modifier.fillMaxWidth(),
      verticalAlignment = Alignment.Top
    ) {
      // Reset Button
      val isDefault = textFieldState.text.contentEquals(defaultText)
      // Reset is enabled only when the text differs from the default and the editor is editable.
      val isResetEnabled = !isDefault && isEditable
      // Reset only rewrites the field and puts the cursor at the end; nothing is stored until Save
      // is pressed.
      val onReset = remember(textFieldState, defaultText) {
        {
          textFieldState.setTextAndPlaceCursorAtEnd(defaultText)
        }
      }
      OutlinedButton(
        onClick = onReset,
        modifier = Modifier.testTag("ResetEditFixPromptButton_${element.id}"),
        enabled = isResetEnabled
      ) {
        Text(ChangeReviewBundle.message("change.review.suggestions.reset"))
      }

      // The weighted spacer keeps Reset on the left and pushes Cancel and Save to the right.
      Spacer(Modifier.weight(1f))

      // Cancel Button
      OutlinedButton(
        onClick = onClose,
        modifier = Modifier.testTag("CancelEditFixPromptButton_${element.id}")
      ) {
        Text(ChangeReviewBundle.message("change.review.suggestions.cancel"))
      }

      Spacer(Modifier.width(8.dp))

      // Save Button
      val isModified = !textFieldState.text.contentEquals(currentFixPrompt)
      // Save needs a real change from the saved prompt, non-blank text and an editable state.
      // Example: with no saved edit, typing the default text back gives isModified false, so Save
      // stays disabled.
      val isNotBlank = !textFieldState.text.isBlank()
      val isSaveEnabled = isModified && isNotBlank && isEditable
      val onSave = remember(textFieldState, defaultText, viewModel, element, onClose) {
        {
          val newPrompt = textFieldState.text.toString()
          // Saving text equal to the default clears the override instead of storing a copy, so the
          // map holds only real edits and later reads fall back to the default.
          if (newPrompt == defaultText) {
            viewModel.fixController.clearEditedFixPrompt(element.id)
          } else {
            viewModel.fixController.setEditedFixPrompt(element.id, newPrompt)
          }
          // The editor closes after every save, whether the override was stored or cleared.
          onClose()
        }
      }
      DefaultButton(
        onClick = onSave,
        modifier = Modifier.testTag("SaveEditFixPromptButton_${element.id}"),
        enabled = isSaveEnabled
      ) {
        Text(ChangeReviewBundle.message("change.review.suggestions.save"))
      }
    }
  }
}

// Draws the status label and icon for a suggestion's fix state; nothing is drawn for the
// states without a label (DEFAULT, SELECTED, PENDING, …).
@Composable
private fun SuggestionIcon(fixState: FixState, isRemoteReview: Boolean = false) {
  // Only SENT_TO_AGENT, COMPLETED, FAILED and CANCELLED draw anything. The else branch returns
  // early, so the trailing spacer appears only after a drawn label.
  when (fixState) {
    FixState.SENT_TO_AGENT -> {
      Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
          text = ChangeReviewBundle.message("change.review.suggestions.fix.sent.description"),
          color = JewelTheme.globalColors.text.info,
          fontWeight = FontWeight.Medium,
          style = JewelTheme.typography.small
        )
        Spacer(Modifier.width(8.dp))
        // A spinner, not a static icon, shows that the agent is still working on the fix.
        CircularProgressIndicator(Modifier.size(16.dp).testTag("SuggestionIcon_SentToAgent"))
      }
    }
    FixState.COMPLETED -> {
      // In remote reviews COMPLETED means the comment was staged, and FAILED means staging failed,
      // so the wording changes while the icons stay the same.
      val completedText = if (isRemoteReview) {
        ChangeReviewBundle.message("change.review.suggestions.comment.staged.description")
      } else {
        ChangeReviewBundle.message("change.review.suggestions.fix.completed.description")
      }
      Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
          text = completedText,
          color = ChangeReviewColors.Status.reviewedForeground,
          fontWeight = FontWeight.Medium,
          style = JewelTheme.typography.small
        )
        Spacer(Modifier.width(8.dp))
        Icon(AllIconsKeys.General.GreenCheckmark,
             null,
             modifier = Modifier.size(16.dp).testTag("SuggestionIcon_Completed"))
      }
    }
    FixState.FAILED -> {
      val failedText = if (isRemoteReview) {
        ChangeReviewBundle.message("change.review.suggestions.comment.failed.description")
      } else {
        ChangeReviewBundle.message("change.review.suggestions.fix.failed.description")
      }
      Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
          text = failedText,
          color = JewelTheme.globalColors.text.error,
          fontWeight = FontWeight.Medium,
          style = JewelTheme.typography.small
        )
        Spacer(Modifier.width(8.dp))
        Icon(AllIconsKeys.General.Error, null, modifier = Modifier.size(16.dp).testTag("SuggestionIcon_Failed"))
      }
    }
    FixState.CANCELLED -> {
      Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
          text = ChangeReviewBundle.message("change.review.suggestions.fix.cancelled.description"),
          color = JewelTheme.globalColors.text.warning,
          fontWeight = FontWeight.Medium,
          style = JewelTheme.typography.small
        )
        Spacer(Modifier.width(8.dp))
        Icon(AllIconsKeys.General.Warning, null, modifier = Modifier.size(16.dp).testTag("SuggestionIcon_Cancelled"))
      }
    }
    else -> return
  }
  // Gap between the status label and the copy button that follows it in the header.
  Spacer(Modifier.width(8.dp))
}

// Selection checkbox placed in the row of an overview suggestion card.
@Composable
private fun RowScope.SuggestionCheckbox(
  element: com.google.tools.aiplugin.editor.changereview.editor.viewmodel.SuggestionModel,
  viewModel: ChangeReviewViewModel,
  fixState: FixState,
  editedPrompts: State<Map<String, String>>,
  existingRemoteThreads: State<Map<String, RemoteReviewThread>>,
  isStagingRemoteComments: State<Boolean>,
) {
  // The text tested for blankness is the user's edit if there is one, otherwise
  // defaultRemoteComment.
  val currentPromptText = editedPrompts.value[element.id] ?: element.defaultRemoteComment

  val hasNonBlankComment = currentPromptText.isNotBlank()
  // A suggestion has a location when at least one of its locations has a non-blank file path.
  val hasLocation = element.locations.any { it.filePath.isNotBlank() }

  // Disable the remote checkbox for edge cases where there is nowhere to stage the comment:
  // - general comment (no inline anchor) and no reply target OR target missing from the loaded
  //   threads list.
  val hasRemoteAnchor =
    hasLocation ||
      (element.replyToThreadId != null &&
        existingRemoteThreads.value.containsKey(element.replyToThreadId))
  // Outside remote reviews staging is not checked, so canStageRemote is true. Example: in a remote
  // review, a suggestion with no file path whose reply id is not in the loaded map has no anchor
  // and is disabled with the unanchored reason; with a path but blank text it gets the blank
  // reason.
  val canStageRemote = !viewModel.isRemoteReview || (hasNonBlankComment && hasRemoteAnchor)
  val disabledReason =
    if (viewModel.isRemoteReview && !canStageRemote) {
      if (!hasRemoteAnchor) {
        ChangeReviewBundle.message("change.review.suggestions.remote.disabled.unanchored")
      } else {
        ChangeReviewBundle.message("change.review.suggestions.remote.disabled.blank")
      }
    } else null

  val isSelected = fixState in SUGGESTION_CHECKED_STATES
  // The checkbox is enabled only in a selectable state, with somewhere to stage the comment, and
  // while no staging run is in progress.
  val isEnabled =
    fixState in SUGGESTION_SELECTABLE_STATES && canStageRemote && !isStagingRemoteComments.value

  Checkbox(
    checked = isSelected,
    onCheckedChange = { checked ->
      if (checked) {
        // Checking always sets SELECTED and unchecking always sets DEFAULT. A FAILED or CANCELLED
        // suggestion therefore becomes SELECTED when it is ticked again.
        viewModel.fixController.updateFixState(element.id, FixState.SELECTED)
      } else {
        viewModel.fixController.updateFixState(element.id, FixState.DEFAULT)
      }
    },
    modifier =
      Modifier.padding(end = 8.dp)
        .semantics {
          // The spoken label includes the suggestion summary. When the checkbox is disabled, the
          // reason is exposed as its state description.
          if (viewModel.isRemoteReview) {
            contentDescription =
              ChangeReviewBundle.message("change.review.suggestions.select.comment", element.summary)
          } else {
            contentDescription =
              ChangeReviewBundle.message("change.review.suggestions.select.fix", element.summary)
          }
          if (disabledReason != null) {
            stateDescription = disabledReason
          }
        }
        .testTag("SuggestionCheckbox_${element.summary}"),
    enabled = isEnabled,
  )
}

/**
 * Wraps the description content in the comment highlight, so the whole markdown block is marked
 * while a card-level comment is active.
 */
@Composable
private fun renderCommentTargetHighlight(
    isCardCommentActive: Boolean,
    processedMarkdown: ProcessedMarkdown,
    element: SuggestionModel,
    linkifiedDescription: String,
    markdownStyling: MarkdownStyling,
    activeEditingBlockId: String?,
    onToggleEditingBlock: (String?) -> Unit,
    viewModel: ChangeReviewViewModel,
    commentThreads: List<CommentThread>,
    draftComments: List<DraftComment>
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

/**
 * A draft editor that saves through saveDraft under the draft's own id, so the existing draft is
 * updated rather than a new one added.
 */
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
        initialText = draft.text,
        onPrimarySubmit = remember(viewModel, element, draft, editingDraftId, activeEditingBlockId, onToggleEditingBlock) {
            { text ->
                viewModel.commentController.saveDraft(
                    targetId = element.id,
                    anchors = draft.anchors,
                    text = text,
                    draftId = draft.id
                )
                // After a submit, start thread or cancel, edit mode is cleared. The card's id is
                // passed back to onToggleEditingBlock only when this card holds the active editing
                // slot.
                setEditingDraftId(editingDraftId, null)
                if (activeEditingBlockId == element.id) {
                    onToggleEditingBlock(element.id)
                }
            }
        },
        onStartThread = remember(viewModel, element, draft, editingDraftId, activeEditingBlockId, onToggleEditingBlock) {
            { text ->
                viewModel.commentController.createThread(
                    targetId = element.id,
                    anchors = draft.anchors,
                    initialCommentText = text
                )
                // The thread is created from the typed text before the draft is removed, so the
                // comment is not listed both as a draft and as a thread.
                viewModel.commentController.removeDraft(draft.id)
                setEditingDraftId(editingDraftId, null)
                if (activeEditingBlockId == element.id) {
                    onToggleEditingBlock(element.id)
                }
            }
        },
        onCancel = remember(editingDraftId, activeEditingBlockId, element, onToggleEditingBlock) {
            {
                setEditingDraftId(editingDraftId, null)
                if (activeEditingBlockId == element.id) {
                    onToggleEditingBlock(element.id)
                }
            }
        },
        // Keeps the draft up to date without leaving edit mode.
        onInitialTextChange = remember(viewModel, element, draft) {
            { text ->
                viewModel.commentController.saveDraft(
                    targetId = element.id,
                    anchors = draft.anchors,
                    text = text,
                    draftId = draft.id
                )
            }
        }
    )
}

/**
 * Puts the given draft into edit mode and claims the shared editing slot for this card if it does
 * not hold it yet.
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

/** Sets the draft being edited, or none when [id] is null. */
private fun setEditingDraftId(editingDraftId: MutableState<String?>, id: String?) {
    // Writing the MutableState recomposes every reader, which switches which draft is shown as an
    // editor.
    editingDraftId.value = id
}

/**
 * Forwards a reply with its action to the comment controller for the given thread id.
 */
private fun onSendThreadReply(viewModel: ChangeReviewViewModel, id: String, text: String, action: CommentAction) {
    viewModel.commentController.sendThreadReply(id, text, action)
}

/**
 * Thread resolve and reopen are forwarded unchanged to the comment controller.
 */
private fun onResolveThread(viewModel: ChangeReviewViewModel, id: String) {
    viewModel.commentController.resolveThread(id)
}

private fun onReopenThread(viewModel: ChangeReviewViewModel, id: String) {
    viewModel.commentController.reopenThread(id)
}

/**
 * A null draftId is passed through as is; the comment controller decides between a new and an
 * existing draft.
 */
private fun onSaveDraftReply(viewModel: ChangeReviewViewModel, id: String, text: String, draftId: String?) {
    viewModel.commentController.saveDraftReply(id, text, draftId)
}

private fun onRemoveDraft(viewModel: ChangeReviewViewModel, id: String) {
    viewModel.commentController.removeDraft(id)
}

/**
 * Binds one thread card to the comment controller through the forwarding helpers above.
 */
@Composable
private fun BaseSuggestionCardThread(
  thread: CommentThread,
  viewModel: ChangeReviewViewModel,
  draftReplies: List<CommentReplyDraft>,
) {
  CommentThreadCard(
    thread = thread,
    onCommentSubmit = { id, text, action -> onSendThreadReply(viewModel, id, text, action) },
    onDraftReplyChange = { threadId, text, draftId -> onSaveDraftReply(viewModel, threadId, text, draftId) },
    onRemoveDraft = { draftId -> onRemoveDraft(viewModel, draftId) },
    draftReplies = draftReplies,
  )
}

/**
 * Plain text label used as the copy button's content.
 */
@Composable
private fun SuggestionCopyButtonLabel(label: String) {
  Text(text = label)
}

/**
 * Same copy action as SuggestionCopyButton, but the copied flag and counter come from the caller,
 * so the reset effect must live with that caller.
 */
@Composable
private fun SuggestionCopyButtonContent(
  element: SuggestionModel,
  basePath: String,
  copied: MutableState<Boolean>,
  copyCount: MutableIntState,
  label: String,
) {
  // Setting the flag and bumping the counter after the copy is what starts the confirmation window
  // in the owner's effect.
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
 * Link clicks in reply and proposed comment text go to viewModel.navigateToTarget.
 */
private fun onReplyLinkClicked(viewModel: ChangeReviewViewModel, url: String) {
  viewModel.navigateToTarget(url)
}

/**
 * Uses the editor font at 12sp with a 16sp line height, so the preview reads like code.
 */
@Composable
private fun TargetCodePreview(codePreview: String) {
  Text(
    text = codePreview,
    style = JewelTheme.editorTextStyle.copy(lineHeight = 16.sp, fontSize = 12.sp),
  )
}

private fun onProposedCommentLinkClicked(viewModel: ChangeReviewViewModel, url: String) {
  viewModel.navigateToTarget(url)
}

/**
 * Placeholder text chosen by review kind, with the same keys as the text area's placeholder.
 */
@Composable
private fun SuggestionFixPromptPlaceholder(isRemoteReview: Boolean) {
  Text(
    if (isRemoteReview) {
      ChangeReviewBundle.message("change.review.suggestions.edit.comment.placeholder")
    } else {
      ChangeReviewBundle.message("change.review.suggestions.edit.placeholder")
    }
  )
}
