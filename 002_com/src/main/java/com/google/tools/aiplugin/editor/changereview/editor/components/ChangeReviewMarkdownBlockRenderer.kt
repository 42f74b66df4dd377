package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.dp

import com.android.studio.ml.bot.ui.compose.timeline.messages.normalizeMarkdownLanguageId
import com.android.studio.ml.bot.ui.compose.timeline.messages.diffHeaderPathCandidates
import com.android.tools.idea.studiobot.FileChange
import com.intellij.util.PathUtil
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.android.studio.ml.bot.ui.compose.KnownIcon
import com.android.studio.ml.bot.ui.compose.components.LocalProject
import com.android.studio.ml.bot.ui.compose.timeline.messages.CustomDiffBlockRenderer
import com.android.studio.ml.bot.ui.compose.timeline.messages.DIFF_BLOCK_PADDING_DP
import com.android.studio.ml.bot.ui.compose.timeline.messages.DiffHorizontalScrollbar
import com.android.studio.ml.bot.ui.compose.timeline.messages.ProposedDiffNavigationHandler
import com.android.studio.ml.bot.ui.compose.timeline.messages.isNewFileDiff
import com.android.studio.ml.bot.ui.compose.timeline.messages.rememberResolvedProposedDiff
import com.android.tools.adtui.compose.getDefaultMarkdownRenderExtensions
import com.google.studiobot.controller.ProcessedMarkdown
import com.google.studiobot.controller.actions.NavigateToTargetAction
import com.google.studiobot.ui.components.markdown.LinkIconInlineRenderer
import com.google.studiobot.ui.components.markdown.MermaidFencedCodeBlock
import com.google.studiobot.ui.components.markdown.hasMermaidRenderer
import com.google.studiobot.ui.components.markdown.isMermaidLanguage
import com.google.studiobot.ui.openui.catalog.LocalOpenUiActionHandler
import com.google.studiobot.ui.openui.catalog.LocalOpenUiEnabled
import com.google.studiobot.ui.openui.catalog.LocalOpenUiPresenterCache
import com.google.studiobot.ui.openui.catalog.OpenUiSurfaceComposable
import com.google.studiobot.ui.openui.catalog.isOpenUiLanguage
import com.google.studiobot.ui.openui.catalog.rememberOpenUiActionHandler
import com.google.studiobot.ui.openui.catalog.rememberOpenUiCodeBlockPresenter
import com.google.studiobot.ui.openui.catalog.rememberOpenUiPresenterCache
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.jewel.foundation.theme.LocalContentColor
import org.jetbrains.jewel.markdown.InlineMarkdown
import org.jetbrains.jewel.markdown.MarkdownBlock
import org.jetbrains.jewel.markdown.WithInlineMarkdown
import org.jetbrains.jewel.markdown.extensions.MarkdownRendererExtension
import org.jetbrains.jewel.markdown.rendering.DefaultMarkdownBlockRenderer
import org.jetbrains.jewel.markdown.rendering.InlineMarkdownRenderer
import org.jetbrains.jewel.markdown.rendering.MarkdownBlockRenderer
import org.jetbrains.jewel.markdown.rendering.MarkdownStyling
import org.jetbrains.jewel.ui.Orientation
import org.jetbrains.jewel.ui.component.Divider
import org.jetbrains.jewel.ui.component.Text

/**
 * Vertical margin around the target line's center passed to bringIntoView when scrolling to an
 * in-block target line.
 */
private val TARGET_LINE_REVEAL_MARGIN = 32.dp

/**
 * Returns true when the fence's info string, trimmed and cut at the first space, normalizes to the
 * `diff` language id.
 */
fun isDiffBlock(language: String?): Boolean =
  language?.trim()?.substringBefore(' ')?.let(::normalizeMarkdownLanguageId) == "diff"

/** Local context for rendering markdown diffs inside the change-review timeline; null by default. */
internal val LocalMarkdownDiffContext: ProvidableCompositionLocal<MarkdownDiffContext?> =
  staticCompositionLocalOf { null }

/**
 * A variant of [DefaultMarkdownBlockRenderer] for change review. Diff code blocks are rendered with
 * [CustomDiffBlockRenderer], Mermaid and OpenUI code blocks with their dedicated renderers, and
 * paragraphs and headings with link icons. All other code blocks fall through to
 * [DefaultMarkdownBlockRenderer]'s implementation.
 *
 * @property markdownStyling Styling for composing UI
 * @property iconsByDestination Link-destination → icon map used for links rendered in this
 *   markdown text.
 * @property onUrlClick Optional callback invoked when user clicks a URL with the URL argument
 */
open class ChangeReviewMarkdownBlockRenderer(
  private val markdownStyling: MarkdownStyling,
  protected val iconsByDestination: Map<String, KnownIcon> = emptyMap(),
  protected val onUrlClick: ((String) -> Unit)? = null,
  /**
   * Maps specific [MarkdownBlock.CodeBlock.FencedCodeBlock] instances to the OpenUI surface key
   * they should use. Blocks without an entry get a key derived from their content.
   */
  var openUiKeyByBlock: Map<MarkdownBlock.CodeBlock.FencedCodeBlock, String> = emptyMap(),
  rendererExtensions: List<MarkdownRendererExtension> = getDefaultMarkdownRenderExtensions(markdownStyling),
  inlineRenderer: InlineMarkdownRenderer = ChangeReviewInlineMarkdownRenderer(rendererExtensions),
) : DefaultMarkdownBlockRenderer(markdownStyling, rendererExtensions, inlineRenderer) {

  override fun createCopy(
    rootStyling: MarkdownStyling?,
    rendererExtensions: List<MarkdownRendererExtension>?,
    inlineRenderer: InlineMarkdownRenderer?,
  ): MarkdownBlockRenderer {
    // The copy keeps the icons, URL callback and OpenUI keys; only styling, extensions and the
    // inline renderer can be replaced.
    return ChangeReviewMarkdownBlockRenderer(
      rootStyling ?: this.rootStyling,
      iconsByDestination = iconsByDestination,
      onUrlClick = onUrlClick,
      // Keep the OpenUI surface keys in the copy.
      openUiKeyByBlock = openUiKeyByBlock,
      rendererExtensions = rendererExtensions ?: this.rendererExtensions,
      inlineRenderer = resolveCopyInlineRenderer(rendererExtensions, inlineRenderer),
    )
  }

  /**
   * Picks the inline renderer for a copy. Explicit caller override wins; otherwise rebuild with the
   * new [rendererExtensions]; with neither, reuse the original.
   */
  protected fun resolveCopyInlineRenderer(
    rendererExtensions: List<MarkdownRendererExtension>?,
    inlineRenderer: InlineMarkdownRenderer?,
  ): InlineMarkdownRenderer =
    inlineRenderer
      ?: rendererExtensions?.let { ChangeReviewInlineMarkdownRenderer(it) }
      ?: this.inlineRenderer

  /**
   * Renders the paragraph after rewriting its links, substituting custom icons for links whose
   * destination has an entry in the rewritten `iconsByDestination`.
   */
  @Composable
  override fun RenderParagraph(
    block: MarkdownBlock.Paragraph,
    styling: MarkdownStyling.Paragraph,
    enabled: Boolean,
    onUrlClick: (String) -> Unit,
    onTextLayout: (TextLayoutResult) -> Unit,
    modifier: Modifier,
    overflow: TextOverflow,
    softWrap: Boolean,
    maxLines: Int,
  ) {
    val linkRewriter = LocalMarkdownLinkRewriter.current
    // The rewrite reruns only when the block, the icon map or the ambient rewriter changes.
    val (effectiveBlock, effectiveIconsByDestination) =
      remember(block, iconsByDestination, linkRewriter) {
        val rewritten =
          linkRewriter.rewrite(ProcessedMarkdown(listOf(block), iconsByDestination = iconsByDestination))
        // The rewriter must return exactly one block of the same type. Otherwise single() or the
        // cast throws during composition.
        val inlineBlock = rewritten.blocks.single() as MarkdownBlock.Paragraph
        inlineBlock to rewritten.iconsByDestination
      }
    val inlineContent = remember(effectiveBlock.inlineContent, styling.inlinesStyling, enabled,
      effectiveIconsByDestination, onUrlClick, inlineRenderer) {
      LinkIconInlineRenderer.renderInlineMarkdownWithLinkIcons(
        inlineRenderer = inlineRenderer,
        markdown = effectiveBlock.inlineContent,
        styling = styling.inlinesStyling,
        enabled = enabled,
        onUrlClick = onUrlClick,
        iconsByDestination = effectiveIconsByDestination,
      )
    }

    // An explicit style color wins; an unspecified one falls back to the ambient content color.
    val color = styling.inlinesStyling.textStyle.color
      .takeOrElse { LocalContentColor.current }
      .takeOrElse { styling.inlinesStyling.textStyle.color }

    Text(
      text = inlineContent.text,
      modifier = modifier,
      textAlign = TextAlign.Start,
      inlineContent = inlineContent.inlineContent,
      softWrap = softWrap,
      overflow = overflow,
      maxLines = maxLines,
      onTextLayout = onTextLayout,
      style = styling.inlinesStyling.textStyle.merge(TextStyle(color = color)),
    )
  }

  /**
   * Routes headings that contain inline images to the upstream [DefaultMarkdownBlockRenderer]
   * implementation. Headings without images take the [LinkIconInlineRenderer] path so link icons
   * keep working.
   */
  @Composable
  override fun RenderHeading(
    block: MarkdownBlock.Heading,
    styling: MarkdownStyling.Heading.HN,
    enabled: Boolean,
    onUrlClick: (String) -> Unit,
    modifier: Modifier,
  ) {
    // Images are searched once per block, including inside nested inline markdown such as links.
    val hasImages = remember(block) { block.inlineContent.any { it.hasImage() } }
    if (hasImages) {
      // The early return keeps the link-icon path below from rendering the heading a second time.
      super.RenderHeading(block, styling, enabled, onUrlClick, modifier)
      return
    }
    val linkRewriter = LocalMarkdownLinkRewriter.current
    val (effectiveBlock, effectiveIconsByDestination) =
      remember(block, iconsByDestination, linkRewriter) {
        val rewritten =
          linkRewriter.rewrite(ProcessedMarkdown(listOf(block), iconsByDestination = iconsByDestination))
        // The same precondition as paragraphs applies: the rewriter must return exactly one
        // Heading.
        val headingBlock = rewritten.blocks.single() as MarkdownBlock.Heading
        headingBlock to rewritten.iconsByDestination
      }
    val inlineContent = remember(effectiveBlock.inlineContent, styling.inlinesStyling, enabled,
      effectiveIconsByDestination, onUrlClick, inlineRenderer) {
      LinkIconInlineRenderer.renderInlineMarkdownWithLinkIcons(
        inlineRenderer = inlineRenderer,
        markdown = effectiveBlock.inlineContent,
        styling = styling.inlinesStyling,
        enabled = enabled,
        onUrlClick = onUrlClick,
        iconsByDestination = effectiveIconsByDestination,
      )
    }

    val color = styling.inlinesStyling.textStyle.color
      .takeOrElse { LocalContentColor.current }

    Column(modifier = modifier.padding(styling.padding)) {
      Text(text = inlineContent.text,
           textAlign = TextAlign.Start,
           inlineContent = inlineContent.inlineContent,
           style = styling.inlinesStyling.textStyle.merge(TextStyle(color = color)))

      // The gap and underline are drawn only for a positive width.
      if (styling.underlineWidth > 0.dp) {
        Spacer(Modifier.height(styling.underlineGap))
        Divider(
          orientation = Orientation.Horizontal,
          modifier = Modifier.fillMaxWidth(),
          color = styling.underlineColor,
          thickness = styling.underlineWidth,
        )
      }
    }
  }

  /** Recurses through [WithInlineMarkdown] children to detect any inline image nested in the tree. */
  private fun InlineMarkdown.hasImage(): Boolean =
    when (this) {
      is InlineMarkdown.Image -> true
      is WithInlineMarkdown -> inlineContent.any { it.hasImage() }
      else -> false
    }

  @Composable
  override fun RenderFencedCodeBlock(
    block: MarkdownBlock.CodeBlock.FencedCodeBlock,
    styling: MarkdownStyling.Code.Fenced,
    enabled: Boolean,
    modifier: Modifier,
  ) {
    // Diff is checked first, so a diff fence never reaches the Mermaid or OpenUI paths. Mermaid
    // also needs a renderer to be available; otherwise the block falls through to the next checks.
    if (isDiffBlock(block.language)) {
      RenderDiffBlock(block, styling, enabled, modifier)
    } else if (isMermaidLanguage(block.language) && hasMermaidRenderer()) {
      // Mermaid diagram; the content lambda renders the plain code block
      MermaidFencedCodeBlock(
        content = block.content,
        codeBackground = styling.background,
        enabled = enabled,
        modifier = modifier.fillMaxWidth(),
        containerModifier = Modifier
          .background(styling.background, styling.shape)
          .border(styling.borderWidth, styling.borderColor, styling.shape),
        padding = styling.padding,
      ) {
        // The fallback gets a fresh modifier, because the caller's modifier is already applied to
        // the Mermaid container.
        super.RenderFencedCodeBlock(block, styling, enabled, Modifier.fillMaxWidth())
      }
    } else if (isOpenUiLanguage(block.language) && LocalOpenUiEnabled.current) {
      // OpenUI fences render as an OpenUI surface, keyed by [openUiKeyByBlock] when the block
      // has an entry there, otherwise by a key derived from the block content.
      val upstreamHandler = LocalOpenUiActionHandler.current
      val project = LocalProject.current
      // Without an ambient cache, presenters live only as long as this composition.
      val presenterCache =
        LocalOpenUiPresenterCache.current
          ?: rememberOpenUiPresenterCache()
      // Identical content always maps to the same key, so two such blocks share one presenter in
      // the cache. For example, content "abc" gives "changereview-openui:3:96354". Different
      // content with equal length and hash code would also collide.
      val surfaceKey =
        openUiKeyByBlock[block] ?: "changereview-openui:${block.content.length}:${block.content.hashCode()}"
      val presenter =
        rememberOpenUiCodeBlockPresenter(
          presenterCache = presenterCache, surfaceKey = surfaceKey, content = block.content)
      // A client-supplied [onUrlClick] takes precedence; otherwise the URL is navigated to in the
      // project via [NavigateToTargetAction].
      // Navigation suspends, so it runs in this composition's scope.
      val navigationScope = rememberCoroutineScope()
      val navigateOrClick: (String) -> Unit =
        remember(onUrlClick, project) {
          { url: String ->
            when {
              // RenderFencedCodeBlock has no onUrlClick parameter, so this is the constructor's
              // callback. When it is null and the project is missing or disposed, the URL is
              // dropped without any action.
              onUrlClick != null -> onUrlClick(url)
              // Navigation is skipped for a disposed project.
              project != null && !project.isDisposed ->
                navigationScope.launch { NavigateToTargetAction.navigate(project, url) }
            }
          }
        }
      OpenUiSurfaceComposable(
        presenter = presenter,
        modifier = modifier.fillMaxWidth().padding(vertical = 4.dp),
        actionHandler = rememberOpenUiActionHandler(upstream = upstreamHandler, onUrlClick = navigateOrClick),
        actionsEnabled = true,
      )
    } else {
      super.RenderFencedCodeBlock(block, styling, enabled, modifier)
    }
  }

  @Composable
  private fun RenderDiffBlock(
    block: MarkdownBlock.CodeBlock.FencedCodeBlock,
    styling: MarkdownStyling.Code.Fenced,
    enabled: Boolean,
    modifier: Modifier,
  ) {
    val horizontalScrollState = rememberScrollState()
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    // Used to launch the "reveal the target line" coroutine from the renderer's callback.
    val coroutineScope = rememberCoroutineScope()
    // The density is captured here because the positioning callback runs outside composition and
    // cannot read composition locals.
    val density = LocalDensity.current
    // Project reference for [CustomDiffBlockRenderer]'s click-to-open handler.
    val project = LocalProject.current
    val diffContext = LocalMarkdownDiffContext.current
    // Resolve the proposed diff against the project, using the context's base provider if any.
    val resolved =
      rememberResolvedProposedDiff(
        project = project, diffText = block.content, baseProvider = diffContext?.baseProvider)
    val proposedDiff = resolved?.proposedDiff
    // Per-block target-line highlight, with a unique key per jump so jumping to the same line
    // again still re-fires the highlight.
    val targetHighlight = remember(block.content) { mutableStateOf<InBlockTargetHighlight?>(null) }
    // Per-block monotonic counter feeding the highlight key.
    val lastTargetHighlightKey = remember { mutableLongStateOf(0L) }
    val highlight = targetHighlight.value
    val highlightKey = highlight?.key
    // Clears the highlight some time after it was set.
    LaunchedEffect(highlightKey) {
      // The effect also runs on first composition with a null key; this check avoids clearing
      // state that was never set. A new key cancels the pending delay, so every jump restarts the
      // full three seconds.
      if (targetHighlight.value != null) {
        // The delay is in milliseconds, so the highlight stays visible for three seconds after the
        // last jump.
        delay(3_000L)
        targetHighlight.value = null
      }
    }
    // For a resolved proposal, wrap the host handler in a `ProposedDiffNavigationHandler` whose
    // target-line jumps highlight the lines inside this block.
    val navigationHandler =
      remember(proposedDiff, diffContext) {
        // Without a resolved proposal, the host handler is passed through unchanged and may be
        // null.
        if (proposedDiff == null) {
          diffContext?.navigationHandler
        } else {
          // The counter only grows, giving keys 1, 2, 3 across jumps, so a repeated jump to the
          // same line still yields a new key and restarts both the highlight and the clearing
          // effect.
          ProposedDiffNavigationHandler(proposedDiff, diffContext?.navigationHandler) { line, endLine ->
            // Stamp a fresh highlight key so jumping to the same line again re-fires the highlight.
            lastTargetHighlightKey.longValue++
            targetHighlight.value =
              InBlockTargetHighlight(line, endLine, lastTargetHighlightKey.longValue)
          }
        }
      }
    // Render the proposal's own diff text when it differs from the block content.
    val diffBlock =
      remember(block, proposedDiff) {
        val diffText = proposedDiff?.diffText
        when {
          diffText == null -> block
          // Skip the swap when the content is already identical.
          diffText == block.content.trimEnd('\n', '\r') -> block
          else -> {
            // The language is kept, so the diff renderer sees the same fence tag as the original
            // block.
            MarkdownBlock.CodeBlock.FencedCodeBlock(diffText, block.language)
          }
        }
      }
    val isNewFile =
      remember(resolved, diffBlock.content) {
        // A resolved diff's own answer wins; otherwise the new-file state is inferred from the
        // diff text.
        resolved?.isNewFile ?: isNewFileDiff(diffBlock.content)
      }
    val borderModifier =
      if (styling.borderWidth > 0.dp) Modifier.border(styling.borderWidth, styling.borderColor, styling.shape) else Modifier
    // Clipping comes last, so background, border and scrolled content are all cut to the same
    // shape.
    BoxWithConstraints(
      modifier =
        modifier.fillMaxWidth().bringIntoViewRequester(bringIntoViewRequester)
          .background(styling.background, styling.shape)
          .then(borderModifier)
          .clip(styling.shape),
    ) {
      // With unbounded width, zero is passed as the box width.
      val contentWidth = if (constraints.hasBoundedWidth) constraints.maxWidth else 0
      // Wrapping the width in State lets the renderer read the current width without the width
      // being a remember key, so a resize does not rebuild the renderer.
      val boxWidthPx = rememberUpdatedState(contentWidth)
      val currentHighlight = targetHighlight.value
      // The project and file path are passed only when the diff was resolved to a file.
      val diffBlockRenderer =
        remember(markdownStyling, project, resolved, isNewFile, navigationHandler, currentHighlight, density) {
          CustomDiffBlockRenderer(
            isNewFile = isNewFile,
            markdownStyling = markdownStyling,
            boxWidthPx = boxWidthPx,
            project = if (resolved != null) project else null,
            filePath = resolved?.filePath,
            navigationHandler = navigationHandler,
            postChangeContent = proposedDiff?.postChangeContent,
            targetLine = currentHighlight?.line,
            targetEndLine = currentHighlight?.endLine,
            targetHighlightKey = currentHighlight?.key,
            onTargetLinePositioned = { lineCenterInContent: Float ->
              // Scroll the target line, with a margin around it, into view.
              val lineCenterY = lineCenterInContent + with(density) { DIFF_BLOCK_PADDING_DP.toPx() }
              val margin = with(density) { TARGET_LINE_REVEAL_MARGIN.toPx() }
              coroutineScope.launch {
                // The rect has zero width, so only the vertical span matters; horizontal scrolling
                // is handled by the inner box. For example, a line center of 120px plus 16px of
                // padding asks for 136px ± margin to be visible.
                bringIntoViewRequester.bringIntoView(
                  Rect(left = 0f, top = lineCenterY - margin, right = 0f, bottom = lineCenterY + margin),
                )
              }
            },
          )
        }
      // Only this inner box scrolls horizontally, so the scrollbar below stays in place while
      // sharing the same scroll state.
      Box(modifier = Modifier.fillMaxWidth().horizontalScroll(horizontalScrollState).testTag("ComposeDiffBlock")) {
        // The caller's modifier is already applied to the outer box, so an empty modifier avoids
        // applying it twice.
        diffBlockRenderer.RenderFencedCodeBlock(
          block = diffBlock,
          styling = styling,
          enabled = enabled,
          modifier = Modifier,
        )
      }
      DiffHorizontalScrollbar(horizontalScrollState)
    }
  }

}
