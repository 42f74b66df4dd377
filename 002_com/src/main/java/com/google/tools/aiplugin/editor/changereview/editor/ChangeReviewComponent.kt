/*
 * Hosts the change review UI: a Swing panel embeds a Compose tree, and keyboard shortcuts drive
 * the view model's navigation controller. The root composable provides composition locals and then
 * picks the view that matches the current generation progress. The Compose panel and every
 * shortcut action are tied to viewModel.parentDisposable, so they are released together with it.
 * In guided walkthrough mode a resizable navigation pane sits left of the content, and its width
 * is kept as a fraction of the available width so it scales when the editor is resized.
 */
package com.google.tools.aiplugin.editor.changereview.editor

import com.android.studio.ml.bot.ui.compose.StudioBotComposePanel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.CustomShortcutSet
import com.intellij.openapi.project.DumbAwareAction
import java.awt.BorderLayout
import javax.swing.JPanel
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.android.studio.ml.bot.ui.compose.LocalStudioBotFlags
import com.android.studio.ml.bot.ui.compose.components.LocalProject
import com.google.studiobot.ui.components.markdown.mermaidRendering
import com.google.studiobot.ui.openui.catalog.LocalOpenUiActionHandler
import com.google.studiobot.ui.openui.catalog.LocalOpenUiEnabled
import com.google.studiobot.ui.openui.catalog.LocalOpenUiPresenterCache
import com.google.studiobot.ui.openui.catalog.rememberOpenUiPresenterCache
import com.google.studiobot.ui.openui.lang.ActionEvent
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.agent.ChangeReviewAgentMode
import com.google.tools.aiplugin.editor.changereview.editor.components.AnalysisErrorView
import com.google.tools.aiplugin.editor.changereview.editor.components.ChangeReviewTopToolbar
import com.google.tools.aiplugin.editor.changereview.editor.components.ContentPane
import com.google.tools.aiplugin.editor.changereview.editor.components.FileChangeProposedDiffBaseProvider
import com.google.tools.aiplugin.editor.changereview.editor.components.InitialAnalysisView
import com.google.tools.aiplugin.editor.changereview.editor.components.LocalMarkdownDiffContext
import com.google.tools.aiplugin.editor.changereview.editor.components.LocalMarkdownLinkRewriter
import com.google.tools.aiplugin.editor.changereview.editor.components.LocalOnUrlClick
import com.google.tools.aiplugin.editor.changereview.editor.components.LocalRemoteFileExists
import com.google.tools.aiplugin.editor.changereview.editor.components.LocalRemoteProviderIconKey
import com.google.tools.aiplugin.editor.changereview.editor.components.LocalRemoteReviewTarget
import com.google.tools.aiplugin.editor.changereview.editor.components.LocalReviewConversationId
import com.google.tools.aiplugin.editor.changereview.editor.components.MarkdownDiffContext
import com.google.tools.aiplugin.editor.changereview.editor.components.NavigationPane
import com.google.tools.aiplugin.editor.changereview.editor.components.NotStartedView
import com.google.tools.aiplugin.editor.changereview.editor.components.PaneDivider
import com.google.tools.aiplugin.editor.changereview.editor.components.ReviewCancelledView
import com.google.tools.aiplugin.editor.changereview.editor.components.rememberRemoteAwareLinkRewriter
import com.google.tools.aiplugin.editor.changereview.editor.navigation.DiffNavigationRouter
import com.google.tools.aiplugin.editor.changereview.session.ReviewGenerationProgress
import java.io.File
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.Orientation
import org.jetbrains.jewel.ui.component.Divider
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.component.Tooltip

/**
 * Swing root of the review editor; all visible content is drawn by the embedded Compose panel.
 */
internal class ChangeReviewComponent(private val viewModel: ChangeReviewViewModel) :
  JPanel(BorderLayout()) {
  init {
    // The shortcuts below are registered on this component, so it must be able to take focus for
    // them to fire.
    isFocusable = true
    val changeReviewComposePanel = StudioBotComposePanel(viewModel.parentDisposable) {
      ChangeReview(viewModel = viewModel)
    }
    add(changeReviewComposePanel, BorderLayout.CENTER)

    // Every mouse wheel event that reaches this panel is consumed here.
    addMouseWheelListener { event ->
      event.consume()
    }

    // Reuses whatever keys the IDE keymap binds to the "NextDiff" action. If that action is
    // absent, the empty set binds no key. The binding is scoped to this component and removed when
    // parentDisposable is disposed.
    DumbAwareAction.create { viewModel.navigationController.selectNext() }
      .registerCustomShortcutSet(
        ActionManager.getInstance().getAction("NextDiff")?.shortcutSet ?: CustomShortcutSet.EMPTY,
        this,
        viewModel.parentDisposable,
      )
    DumbAwareAction.create { viewModel.navigationController.selectPrevious() }
      .registerCustomShortcutSet(
        ActionManager.getInstance().getAction("PreviousDiff")?.shortcutSet ?: CustomShortcutSet.EMPTY,
        this,
        viewModel.parentDisposable,
      )
    // The "sml.KeepChange" keys toggle the reviewed state of the currently selected item.
    DumbAwareAction.create { viewModel.navigationController.toggleCurrentItemReviewed() }
      .registerCustomShortcutSet(
        ActionManager.getInstance().getAction("sml.KeepChange")?.shortcutSet ?: CustomShortcutSet.EMPTY,
        this,
        viewModel.parentDisposable,
      )
  }
}

/**
 * Root composable of the change review editor.
 *
 * Provides the composition locals used by the review content:
 * - Markdown diff context and mermaid rendering.
 * - OpenUI enablement, action handler and presenter cache.
 * - Remote aware markdown link navigation.
 *
 * Shows the view matching the current review generation progress and, when known, the model that
 * generated the review.
 */
@Composable
internal fun ChangeReview(viewModel: ChangeReviewViewModel) {
  // Reuse the presenter cache of an enclosing scope, or create one
  val presenterCache = LocalOpenUiPresenterCache.current ?: rememberOpenUiPresenterCache()

  // Keyed on viewModel, so the context is rebuilt only for a new view model. The provider lambda
  // reads fileChanges.value on each call, so it sees the latest changes rather than a snapshot.
  val contextProvider =
    remember(viewModel) {
      MarkdownDiffContext(
        FileChangeProposedDiffBaseProvider { viewModel.fileChanges.value },
        DiffNavigationRouter(viewModel),
      )
    }

  // Null for local reviews. For remote reviews, a file counts as existing when the view model
  // resolves its path to a non-null virtual file.
  val fileVerifier: (suspend (File) -> Boolean)? = remember(viewModel) {
    if (viewModel.isRemoteReview) {
      { file -> viewModel.resolveRemoteOrChangedVirtualFile(file.path) != null }
    } else null
  }

  val onUrlClick: ((String) -> Unit) = remember(viewModel) {
    { url -> viewModel.navigateToTarget(url) }
  }

  // The enclosing rewriter is read before this composable provides its own, so the remote-aware
  // rewriter wraps the outer one instead of itself.
  val baseRewriter = LocalMarkdownLinkRewriter.current
  val remoteAwareLinkRewriter = rememberRemoteAwareLinkRewriter(baseRewriter, viewModel.remoteProviderIconKey)

  val flags = LocalStudioBotFlags.current
  // OpenUI is on if either an enclosing scope or the bot flags enable it.
  val openUiEnabled = LocalOpenUiEnabled.current || flags.isOpenUiEnabled
  // Falls back to the view model's OpenUI action handler when none is provided
  val localOpenUiActionHandler = remember(viewModel) {
    { event: ActionEvent -> viewModel.onOpenUiAction(event) }
  }
  // A handler from an enclosing scope takes precedence over the view model's handler.
  val effectiveOpenUiActionHandler = LocalOpenUiActionHandler.current ?: localOpenUiActionHandler

  CompositionLocalProvider(
    LocalProject provides viewModel.project,
    LocalMarkdownDiffContext provides contextProvider,
    LocalOpenUiEnabled provides openUiEnabled,
    LocalOpenUiActionHandler provides effectiveOpenUiActionHandler,
    LocalOpenUiPresenterCache provides presenterCache,
    mermaidRendering(flags.isMermaidRenderingEnabled),
    LocalRemoteFileExists provides fileVerifier,
    LocalRemoteReviewTarget provides viewModel.remoteTarget,
    LocalReviewConversationId provides viewModel.reviewConversationId,
    LocalRemoteProviderIconKey provides viewModel.remoteProviderIconKey,
    LocalMarkdownLinkRewriter provides remoteAwareLinkRewriter,
    LocalOnUrlClick provides onUrlClick,
  ) {
    // Layout: toolbar, divider, progress-dependent body, and an optional model footer, stacked
    // vertically.
    Box(Modifier.fillMaxSize().background(JewelTheme.globalColors.toolwindowBackground)) {
      Column(Modifier.fillMaxSize()) {
        ChangeReviewTopToolbar(viewModel)
        Divider(Orientation.Horizontal, Modifier.fillMaxWidth())

        // weight(1f) gives the body all the height left between the toolbar and the footer.
        Box(Modifier.weight(1f).fillMaxWidth()) {
          val status by viewModel.generationProgress.collectAsState()
          // All summary and theme generation states show the main view, so partial results are
          // visible while generation continues. The explicit casts are needed because status is a
          // delegated property and cannot be smart cast.
          when (status) {
            is ReviewGenerationProgress.COMPLETE,
            is ReviewGenerationProgress.GENERATING_SUMMARY,
            is ReviewGenerationProgress.GENERATING_THEMES,
            is ReviewGenerationProgress.GENERATING_THEME -> MainReviewView(viewModel)

            is ReviewGenerationProgress.INITIAL_ANALYSIS ->
              InitialAnalysisView(status as ReviewGenerationProgress.INITIAL_ANALYSIS)

            is ReviewGenerationProgress.COMPLETE_WITH_ERROR ->
              AnalysisErrorView(status as ReviewGenerationProgress.COMPLETE_WITH_ERROR)

            is ReviewGenerationProgress.NOT_STARTED -> NotStartedView()
            is ReviewGenerationProgress.CANCELLED -> ReviewCancelledView()
          }
        }

        // Footer naming the model that generated the review
        val displayName by viewModel.modelDisplayName.collectAsState()
        // The footer appears only once a model display name is known.
        displayName?.let { name ->
          Row(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
          ) {
            val tooltipMessage = ChangeReviewBundle.message("change.review.model.generated.by", name)
            // The label is one ellipsized line, so the tooltip repeats the full text.
            Tooltip(tooltip = { Text(tooltipMessage) }) {
              Text(
                text = tooltipMessage,
                fontSize = 11.sp,
                color = JewelTheme.contentColor.copy(alpha = 0.6f),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
              )
            }
          }
        }
      }
    }
  }
}

/**
 * Lays out the optional navigation pane, its drag divider and the content pane. The pane width is
 * derived from a remembered fraction clamped between pixel bounds.
 */
@Composable
private fun MainReviewView(viewModel: ChangeReviewViewModel) {
  BoxWithConstraints(Modifier.fillMaxSize().background(JewelTheme.globalColors.toolwindowBackground)) {
    val density = LocalDensity.current
    // Minimum width of each pane, converted to pixels for the current density.
    val minPaneW = with(density) { 150.dp.toPx() }
    // The maximum leaves at least minPaneW for the content. coerceAtLeast keeps max >= min so
    // coerceIn cannot throw on narrow widths. E.g. at density 2 with maxWidth 1000px: min 300, max
    // 700, and 0.25 gives 250, which is clamped to 300. With maxWidth 400: max becomes 300 and the
    // width is 300.
    val maxPaneW = (constraints.maxWidth - minPaneW).coerceAtLeast(minPaneW)
    // The fraction is not keyed on width, so it survives resizes and the pane scales
    // proportionally.
    val fraction = remember { mutableFloatStateOf(0.25f) }
    val navWidth = remember(constraints.maxWidth, fraction.floatValue) {
      (constraints.maxWidth * fraction.floatValue).coerceIn(minPaneW, maxPaneW)
    }
    val mode = viewModel.mode.collectAsState().value
    val rowWidth = constraints.maxWidth

    Row(Modifier.fillMaxSize()) {
      if (mode == ChangeReviewAgentMode.GUIDED_WALKTHROUGH) {
        NavigationPane(viewModel, navWidth)
        // A drag delta in pixels becomes a change in the fraction, clamped to the same bounds.
        // E.g. rowWidth 1000 and deltaX 50 add 0.05. The mw > 0 guard avoids dividing by zero
        // before layout has a width.
        PaneDivider({ deltaX ->
          val mw = rowWidth
          if (mw > 0) {
            val newFraction = fraction.floatValue + deltaX / mw
            fraction.floatValue = newFraction.coerceIn(minPaneW / mw, maxPaneW / mw)
          }
        })
      }
      // Content takes the remaining width, or the full width when the navigation pane is hidden.
      ContentPane(viewModel, Modifier.weight(1f).fillMaxHeight())
    }
  }
}
