package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.google.studiobot.ui.openui.catalog.LocalOpenUiActionHandler
import com.google.studiobot.ui.openui.catalog.LocalOpenUiEnabled
import com.google.studiobot.ui.openui.catalog.LocalOpenUiPresenterCache
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel

import java.io.File

private val MIN_CHANGE_REVIEW_WIDTH = 600.dp
internal val CARD_SPACING = 16.dp

internal val LocalIsInList = compositionLocalOf { false }

internal val LocalIsInCustomBlock = compositionLocalOf { false }
internal val LocalCanShowListItemCommentChip = compositionLocalOf { true }
internal val LocalCurrentHoveredItemId = compositionLocalOf<String?> { null }
internal val LocalCurrentListItemPath = compositionLocalOf<String?> { null }
internal val LocalCurrentSublistTag = compositionLocalOf<String?> { null }

/**
 * The content pane of a change review. Provides the open-UI, remote file and link handling
 * composition locals to the pane's body.
 */
@Composable
fun ContentPane(viewModel: ChangeReviewViewModel, modifier: Modifier = Modifier) {
  val existingActionHandler = LocalOpenUiActionHandler.current
  // An action handler inherited from an enclosing provider takes precedence. The fallback is
  // remembered per view model so the bound reference keeps one identity across recompositions.
  val actionHandler = existingActionHandler ?: remember(viewModel) { viewModel::onOpenUiAction }
  // Reuse an inherited presenter cache when one is provided; otherwise remember a new one.
  val presenterCache =
    LocalOpenUiPresenterCache.current ?: com.google.studiobot.ui.openui.catalog
      .rememberOpenUiPresenterCache()
  // Null for local reviews.
  val remoteFileExists: (suspend (File) -> Boolean)? =
    remember(viewModel) {
      // Evaluated once per view model. A remote review counts a file as existing when its path
      // resolves to a non-null virtual file.
      if (viewModel.isRemoteReview) {
        { file -> viewModel.resolveRemoteOrChangedVirtualFile(file.path) != null }
      } else {
        null
      }
    }
  // Remembered so readers of LocalOnUrlClick are not recomposed by a new lambda on every pass.
  val onUrlClick: (String) -> Unit =
    remember(viewModel) { { url -> contentPaneUrlClick(viewModel, url) } }
  val remoteAwareLinkRewriter =
    com.google.tools.aiplugin.editor.changereview.editor.components.rememberRemoteAwareLinkRewriter(
      LocalMarkdownLinkRewriter.current,
      viewModel.remoteProviderIconKey,
    )
  // Either an enclosing provider or the flag turns open UI on, so an outer true cannot be switched
  // off here.
  val openUiEnabled =
    LocalOpenUiEnabled.current ||
      com.android.studio.ml.bot.ui.compose.LocalStudioBotFlags.current.isOpenUiEnabled()
  androidx.compose.runtime.CompositionLocalProvider(
    LocalOpenUiEnabled provides openUiEnabled,
    com.google.studiobot.ui.openui.catalog.LocalOpenUiActionHandler provides actionHandler,
    com.google.studiobot.ui.openui.catalog.LocalOpenUiPresenterCache provides presenterCache,
    com.google.studiobot.ui.components.markdown.mermaidRendering(
      com.android.studio.ml.bot.ui.compose.LocalStudioBotFlags.current
          .isMermaidRenderingEnabled()
    ),
    LocalRemoteFileExists provides remoteFileExists,
    LocalRemoteReviewTarget provides viewModel.remoteTarget,
    LocalReviewConversationId provides viewModel.reviewConversationId,
    LocalRemoteProviderIconKey provides viewModel.remoteProviderIconKey,
    LocalMarkdownLinkRewriter provides remoteAwareLinkRewriter,
    LocalOnUrlClick provides onUrlClick,
  ) {
    // The body must stay inside the provider so it reads these values rather than the defaults.
    contentPaneBody(modifier, viewModel)
  }
}
