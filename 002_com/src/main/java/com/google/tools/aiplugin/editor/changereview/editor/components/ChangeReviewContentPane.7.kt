/*
 * Renders a change review's overview pane from the view model's state flows as a single column.
 * From top to bottom it shows commit details, a card with the review description and a lone
 * commit's body, a card of suggestions or a no-results note, and an action row. The description
 * markdown is linkified, processed into blocks and then link-rewritten, and each stage is
 * remembered on its inputs. One editing-block id lives in remembered state and is shared by the
 * description blocks and every suggestion view, so only one block id is active at a time. Remote
 * reviews swap the fix wording and actions for comment publishing.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.android.studio.ml.bot.ui.compose.LocalStudioBotFlags
import com.google.studiobot.ui.components.markdown.StudioBotMarkdownStyling
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.agent.ChangeReviewAgentMode
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.session.ReviewGenerationProgress
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.markdown.extensions.LocalMarkdownProcessor
import org.jetbrains.jewel.ui.component.CircularProgressIndicator
import org.jetbrains.jewel.ui.component.DefaultButton
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.typography

// Lays out the overview pane of a change review from the view model's state.
@Composable
fun ContentForOverview(viewModel: ChangeReviewViewModel) {
  // Each value below is collected as Compose state, so a new emission from any of these flows
  // recomposes the pane.
  val reviewDescription by viewModel.reviewDescription.collectAsState()
  val allSuggestions by viewModel.fixController.suggestionsForOverviewContent.collectAsState()
  val fileChanges by viewModel.fileChanges.collectAsState()
  val mode by viewModel.mode.collectAsState()
  val progressStatus by viewModel.generationProgress.collectAsState()
  val isGuidedWalkthroughRunnable by viewModel.isGuidedWalkthroughRunnable().collectAsState()
  val anySuggestionsSelected by viewModel.fixController.anySuggestionsSelected.collectAsState()
  val isFixConversationRunning by viewModel.fixController.isFixConversationRunning().collectAsState()
  val isStagingRemoteComments by viewModel.fixController.isStagingRemoteComments().collectAsState()
  // This is read directly rather than collected from a flow, unlike the values above.
  val isRemoteReview = viewModel.isRemoteReview
  Column {
    // Commit details section
    if (viewModel.commits.isNotEmpty()) {
      // The commit details appear only when at least one commit exists, and a click passes the
      // commit hash to the file controller to open that commit's overview page.
      ChangeReviewCommitDetailsView(
        commits = viewModel.commits,
        remoteProviderIconKey = viewModel.remoteProviderIconKey,
        remoteTarget = viewModel.remoteTarget,
        onClick = { commitHash ->
          viewModel.fileController.onOpenCommitOverviewPage(commitHash)
        },
      )
      Spacer(Modifier.height(16.dp))
    }

    // Only show the description widget if there's something to show.
    val localReviewDescription = reviewDescription
    // singleOrNull yields null for zero commits and also for two or more, so a commit body is
    // shown only when the review covers exactly one commit.
    val singleCommit = viewModel.commits.singleOrNull()
    // A blank body counts as absent, so a commit whose body is only whitespace adds nothing to the
    // description card.
    val commitBody = singleCommit?.body?.takeIf { it.isNotBlank() }
    val commentThreads by viewModel.commentController.commentThreads.collectAsState()
    val draftComments by viewModel.commentController.draftComments.collectAsState()
    // A null value means no block is being edited, and the value survives recomposition because it
    // is remembered.
    var activeEditingBlockId by remember { mutableStateOf<String?>(null) }
    // Selecting the block that is already being edited closes its editor.
    val onToggleEditingBlock: (String) -> Unit = remember {
      { blockId ->
        activeEditingBlockId = if (activeEditingBlockId == blockId) null else blockId
      }
    }
    // The card appears when either part has content. The delegated state was copied into a local
    // so that a false isNullOrBlank check lets it be passed on as a non-null String below.
    if (!localReviewDescription.isNullOrBlank() || commitBody != null) {
      Box(modifier = sectionCardStyle(Modifier.fillMaxWidth())) {
        Column {
          Text(
            ChangeReviewBundle.message("change.review.overview.title"),
            style = JewelTheme.typography.h2TextStyle,
          )
          if (!localReviewDescription.isNullOrBlank()) {
            Spacer(Modifier.height(4.dp))
            // The result feeds both the markdown processing and ReviewDescriptionMarkdown, so the
            // processed blocks and the raw text stay consistent.
            val descriptionWithLinks =
              rememberLinkifiedMarkdown(
                markdown = localReviewDescription,
                fileChanges = fileChanges,
                remoteTarget = viewModel.remoteTarget,
              )
            // The styling is rebuilt on each recomposition, and any clicked link is handed to the
            // file controller.
            val markdownStyling =
              StudioBotMarkdownStyling.create { link ->
                viewModel.fileController.onLinkClicked(link)
              }
            val markdownProcessor = LocalMarkdownProcessor.current
            val markdownLinkRewriter = rememberRemoteAwareLinkRewriter(
              LocalMarkdownLinkRewriter.current,
              viewModel.remoteProviderIconKey,
            )
            // Parsing reruns only when the linkified text or the processor changes, not on every
            // recomposition.
            val rawBlocks = remember(descriptionWithLinks, markdownProcessor) {
              markdownProcessor.processMarkdownDocument(descriptionWithLinks)
            }
            // Rewriting is likewise keyed, so a new rewriter (for example after the provider icon
            // key changes) re-rewrites the cached raw blocks without reparsing.
            val blocks = remember(rawBlocks, markdownLinkRewriter) {
              markdownLinkRewriter.rewrite(rawBlocks)
            }
            // Wrapping the description lets the user select and copy its rendered text.
            SelectionContainer {
              ReviewDescriptionMarkdown(
                processedMarkdown = blocks,
                markdown = descriptionWithLinks,
                markdownStyling = markdownStyling,
                onToggleEditingBlock = onToggleEditingBlock,
                viewModel = viewModel,
                reviewDescription = localReviewDescription,
                commentThreads = commentThreads,
                draftComments = draftComments,
                activeEditingBlockId = activeEditingBlockId,
              )
            }
          }
          if (commitBody != null) {
            // The gap is 8.dp when the body stands alone under the title and 12.dp when it follows
            // the description.
            Spacer(
              Modifier.height(if (localReviewDescription.isNullOrBlank()) 8.dp else 12.dp),
            )
            CommitBodySection(
              commitBody = commitBody,
              showHeader = false,
              currentRepoName = viewModel.remoteTarget,
              onOpenCommit = { commitHash -> viewModel.fileController.onOpenCommitOverviewPage(commitHash)},
            )
          }
        }
      }
      Spacer(Modifier.height(16.dp))
    }

    // A non-empty list takes precedence. The "no suggestions" note appears only when the list is
    // empty and generation reports COMPLETE. In any other state with an empty list, neither card
    // is drawn.
    if (allSuggestions.isNotEmpty()) {
      Box(modifier = sectionCardStyle(Modifier.fillMaxWidth())) {
        Column {
          Text(
            if (isRemoteReview) {
              ChangeReviewBundle.message("change.review.suggestions.proposed.comments")
            } else {
              ChangeReviewBundle.message("change.review.suggestions.recommended.fixes")
            },
            style = JewelTheme.typography.h2TextStyle,
          )
          Spacer(Modifier.height(4.dp))
          Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            for (suggestion in allSuggestions) {
              // Every suggestion receives the same editing id and toggle as the description, so
              // opening an editor here replaces any other active one.
              OverviewSuggestionView(suggestion, viewModel, activeEditingBlockId, onToggleEditingBlock)
            }
          }
        }
      }
      Spacer(Modifier.height(16.dp))
    } else if (progressStatus is ReviewGenerationProgress.COMPLETE) {
      // Initial suggestion generation is complete. Did it find any suggestions?
      Box(modifier = sectionCardStyle(Modifier.fillMaxWidth())) {
        Text(
          if (isRemoteReview) {
            ChangeReviewBundle.message("change.review.suggestions.no.comments")
          } else {
            ChangeReviewBundle.message("change.review.suggestions.no.fixes")
          },
        )
      }
      Spacer(Modifier.height(16.dp))
    }

    // Render the "Guided Walkthrough" and "Fix Selected" buttons. Use loading spinner in the case
    // that summary generation is in progress, otherwise render the buttons or nothing if no
    // buttons can currently be displayed.
    val showGuidedWalkthroughButton =
      mode == ChangeReviewAgentMode.REVIEW_CHANGES &&
        LocalStudioBotFlags.current.isChangeReviewWalkthroughEnabled()
    // The walkthrough button needs REVIEW_CHANGES mode plus the walkthrough flag. The fix or
    // publish button appears whenever any suggestion exists.
    val showFixButton = allSuggestions.isNotEmpty()
    // While a summary is generating, the spinner replaces the whole action row, even if
    // suggestions and buttons would otherwise show.
    if (progressStatus is ReviewGenerationProgress.GENERATING_SUMMARY) {
      // Progress spinner in the case that we do not have an overview, but expect one.
      Box(
        modifier = Modifier.fillMaxWidth().testTag("OverviewProgressSpinner"),
        contentAlignment = Alignment.Center,
      ) {
        CircularProgressIndicatorBig()
      }
    } else if (showGuidedWalkthroughButton || showFixButton) {
      Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
        if (showGuidedWalkthroughButton) {
          SwitchToGuidedWalkthroughButton(
            isGuidedWalkthroughRunnable = isGuidedWalkthroughRunnable,
            triggerGuidedWalkthrough = { viewModel.triggerGuidedWalkthrough() },
          )
          // The separating spacer is added only when both buttons are present.
          if (showFixButton) {
            Spacer(Modifier.width(20.dp))
          }
        }
        if (showFixButton) {
          if (!isRemoteReview) {
            // The button is enabled only when something is selected and no fix conversation is
            // running. It runs every selected fix at once.
            DefaultButton(
              enabled = anySuggestionsSelected && !isFixConversationRunning,
              onClick = { viewModel.fixController.runAllSelectedFixes() },
              modifier = Modifier.testTag("FixSelectedButton"),
            ) {
              Text(ChangeReviewBundle.message("change.review.suggestions.fix.selected"))
            }
          } else {
            // For remote reviews, we show the "Publish Comments" button
            val remoteProviderIconKey = viewModel.remoteProviderIconKey
            // Publishing is additionally disabled while comments are being staged. Both variants
            // share one test tag, so tests find the action button the same way in either review
            // type.
            DefaultButton(
              enabled = anySuggestionsSelected && !isStagingRemoteComments && !isFixConversationRunning,
              onClick = { viewModel.fixController.runAllSelectedRemoteComments() },
              modifier = Modifier.testTag("FixSelectedButton"),
            ) {
              // During staging, the button's content becomes a spinner with a publishing label
              // instead of the icon and text.
              if (isStagingRemoteComments) {
                CircularProgressIndicator()
                Spacer(Modifier.width(4.dp))
                Text(ChangeReviewBundle.message("change.review.spinner.publishing"))
              } else {
                // The provider icon and its trailing spacer are drawn only when an icon key
                // exists. Otherwise the label appears alone.
                remoteProviderIconKey?.let { iconKey ->
                  Icon(
                    key = iconKey,
                    contentDescription = null,
                  )
                  Spacer(Modifier.width(4.dp))
                }
                Text(ChangeReviewBundle.message("change.review.suggestions.publish.comments"))
              }
            }
          }
        }
      }
    }
  }
}
