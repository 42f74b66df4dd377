/*
 * Renders chat Markdown for the change-review UI and turns provider-specific change references,
 * URLs and file paths into links. rememberLinkifiedMarkdown first returns a synchronous pass that
 * only links change references, then runs linkifyMarkdown on an IO dispatcher and swaps in its
 * result when it differs. LinkifiedMarkdown parses that text and rewrites link icons, prefixing
 * the provider icon when an icon key is set. It then renders the blocks through a
 * ChangeReviewMarkdownBlockRenderer with shared OpenUI styling and presenter cache. The Local*
 * composition locals let ancestors supply the file-existence check, remote target, conversation
 * id, icon key and click handler as parameter defaults.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

import com.android.studio.ml.bot.ui.compose.KeyedIcon
import com.android.studio.ml.bot.ui.compose.RowKnownIcon
import com.android.studio.ml.bot.ui.compose.components.localProject
import com.android.tools.idea.studiobot.FileChange
import com.google.studiobot.controller.MarkdownLinkRewriter
import com.google.studiobot.controller.actions.NavigateToTargetAction
import com.google.studiobot.ui.components.markdown.StudioBotMarkdownStyling
import com.google.studiobot.ui.openui.catalog.localOpenUiMarkdownStyling
import com.google.studiobot.ui.openui.catalog.localOpenUiPresenterCache
import com.google.studiobot.ui.openui.catalog.openUiBlockKeys
import com.google.studiobot.ui.openui.catalog.rememberOpenUiPresenterCache
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewProvider
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.fileTypes.UnknownFileType
import com.intellij.openapi.progress.ProcessCanceledException

import java.io.File
import java.util.Locale

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jetbrains.jewel.markdown.Markdown
import org.jetbrains.jewel.markdown.extensions.LocalMarkdownProcessor
import org.jetbrains.jewel.ui.icon.IconKey
import org.jetbrains.jewel.ui.icons.AllIconsKeys

/**
 * Group 1 holds the text between one pair of backticks; it can contain no backtick and no newline.
 */
internal val BACKTICK_PATH_REGEX = Regex("`([^`\\n]+)`")

/**
 * Compared case-sensitively with the last path segment, so "src/BUILD" counts as a path but
 * "build" does not.
 */
private val EXTENSIONLESS_FILENAMES = setOf(
  "BUILD",
  "OWNERS",
  "Makefile",
  "Dockerfile",
  "LICENSE",
  "README",
)

/**
 * A leading dot must be followed by a letter or digit, so ".gitignore" matches while "." and ".."
 * do not.
 */
private val DOTFILE_REGEX = Regex("^\\.[A-Za-z0-9][A-Za-z0-9_.\\-]*$")

/**
 * The extension must start with a letter and be 1 to 16 characters, so "Foo.kt" matches but "v1.2"
 * fails because its only extension candidate is "2".
 */
private val FILE_EXTENSION_REGEX = Regex("^[A-Za-z0-9_+\\-.]+\\.[A-Za-z][A-Za-z0-9]{0,15}$")

/**
 * Lowercase extensions that let a bare file name without any slash count as a path without asking
 * the IDE file-type registry.
 */
private val KNOWN_REMOTE_FILE_EXTENSIONS = setOf(
  "kt",
  "kts",
  "java",
  "xml",
  "json",
  "yaml",
  "yml",
  "toml",
  "properties",
  "pro",
  "gradle",
  "bzl",
  "md",
  "txt",
  "sh",
  "py",
  "go",
  "rs",
  "rb",
  "ts",
  "tsx",
  "js",
  "jsx",
  "css",
  "scss",
  "html",
  "htm",
  "sql",
  "proto",
  "aidl",
  "c",
  "cc",
  "cpp",
  "cxx",
  "h",
  "hpp",
  "m",
  "mm",
  "swift",
  "dart",
  "groovy",
  "mk",
  "cmake",
  "svg",
  "png",
  "jpg",
  "webp",
  "csv",
)

/**
 * Group 1 is the run of three or more backticks or tildes; closing fences are matched against its
 * first character and length.
 */
private val CODE_FENCE_REGEX = Regex("^\\s*(`{3,}|~{3,})")

/** Inline code, Markdown links and absolute URLs, which are never rewritten. */
private const val PROTECTED_MARKDOWN_SPAN_PATTERN =
  "`[^`\\n]+`|\\[[^\\]]*]\\([^)\\n]*\\)|(?:https?|changereview|file|mailto|ftp|settings)://[^\\s)>\\]]+"

/**
 * Stops at whitespace or a closing paren, angle or square bracket; trailing sentence punctuation
 * is trimmed later in findPlainTextLinkSpans.
 */
private const val PLAIN_TEXT_URL_PATTERN = "https?://[^\\s)>\\]]+"

/**
 * Returns true when a backticked string could be interpreted as a remote-review file path by the
 * change-review UI.
 */
internal fun looksLikeRemoteFilePath(
  normalizedCandidate: String,
  isExplicitChangeReviewUri: Boolean = false,
): Boolean {
  // Explicit change-review URIs skip every heuristic below.
  if (isExplicitChangeReviewUri) return true
  if (normalizedCandidate.isEmpty()) return false
  // Spaces, brackets, braces, commas, semicolons and quotes mark prose or code rather than a path.
  if (normalizedCandidate.any { it.isWhitespace() || it in "()[]{},;\"'" }) return false

  val fileName = normalizedCandidate.substringAfterLast('/')
  if (fileName in EXTENSIONLESS_FILENAMES || DOTFILE_REGEX.matches(fileName)) return true
  if (!FILE_EXTENSION_REGEX.matches(fileName)) return false
  // Any slash plus a well-formed extension is enough, so "a/b.xyz" is accepted even though "xyz"
  // is not in the known list.
  if ('/' in normalizedCandidate) return true

  val extension = fileName.substringAfterLast('.').lowercase(Locale.ROOT)
  if (extension in KNOWN_REMOTE_FILE_EXTENSIONS) return true
  // Bare names with an unlisted extension fall back to the IDE file-type registry; with no
  // application instance the result is false.
  return ApplicationManager.getApplication() != null &&
    FileTypeRegistry.getInstance().getFileTypeByFileName(fileName) !=
    UnknownFileType.INSTANCE
}

/**
 * Group 1 is the protected span, listed first; each provider pattern is wrapped in a non-capturing
 * group. A reference inside a link, URL or inline code is consumed as part of the earlier-starting
 * span, so it never matches alone. Returns null when no provider has a non-blank pattern.
 */
private fun buildProtectedOrChangeRefRegex(
  providers: List<RemoteReviewProvider>
): Regex? {
  val changeRefPatterns =
    providers.mapNotNull { provider ->
      provider.changeReferenceRegex?.pattern?.takeIf { it.isNotBlank() }
    }
  if (changeRefPatterns.isEmpty()) return null

  // For example, patterns "a" and "b" become "(?:a)|(?:b)".
  val changeRefRegex = changeRefPatterns.joinToString(separator = "|") { "(?:$it)" }
  return Regex(
    "($PROTECTED_MARKDOWN_SPAN_PATTERN)|(?:$changeRefRegex)",
    RegexOption.IGNORE_CASE,
  )
}

/**
 * Built once and reused whenever no provider contributes a change-reference pattern.
 */
private val PLAIN_TEXT_URL_ONLY_REGEX =
  Regex("($PLAIN_TEXT_URL_PATTERN)", RegexOption.IGNORE_CASE)

/**
 * Same assembly as buildProtectedOrChangeRefRegex, but group 1 is an explicit http(s) URL, and the
 * function never returns null.
 */
private fun buildPlainTextUrlOrChangeRefRegex(
  providers: List<RemoteReviewProvider>
): Regex {
  val changeRefPatterns =
    providers.mapNotNull { provider ->
      provider.changeReferenceRegex?.pattern?.takeIf { it.isNotBlank() }
    }
  if (changeRefPatterns.isEmpty()) return PLAIN_TEXT_URL_ONLY_REGEX

  val changeRefRegex = changeRefPatterns.joinToString(separator = "|") { "(?:$it)" }
  return Regex(
    "($PLAIN_TEXT_URL_PATTERN)|(?:$changeRefRegex)",
    RegexOption.IGNORE_CASE,
  )
}

/**
 * Suspend check passed on as remoteFileExists; null when no ancestor provides one, as with the
 * other locals below.
 */
val LocalRemoteFileExists: ProvidableCompositionLocal<(suspend (File) -> Boolean)?> =
  compositionLocalOf { null }

val LocalRemoteReviewTarget: ProvidableCompositionLocal<RemoteReviewTarget?> =
  compositionLocalOf { null }

val LocalReviewConversationId: ProvidableCompositionLocal<String?> =
  compositionLocalOf { null }

val LocalRemoteProviderIconKey: ProvidableCompositionLocal<IconKey?> =
  compositionLocalOf { null }

val LocalOnUrlClick: ProvidableCompositionLocal<((String) -> Unit)?> =
  compositionLocalOf { null }

/**
 * Tries the provider whose id equals remoteTarget.providerId first, then the rest in list order;
 * the first non-null URL wins. Empty input, no providers or no resolving provider gives null.
 */
internal fun resolveRemoteChangeReferenceUrl(
  rawReference: String,
  remoteTarget: RemoteReviewTarget? = null,
  providers: List<RemoteReviewProvider> =
    RemoteReviewProvider.EP_NAME.extensionsIfPointIsRegistered,
): String? {
  val trimmedReference = rawReference.trim()
  if (trimmedReference.isEmpty() || providers.isEmpty()) return null

  val preferredProvider =
    remoteTarget?.let { target -> providers.find { it.id == target.providerId } }
  preferredProvider?.resolveChangeReferenceUrl(trimmedReference, remoteTarget)?.let {
    preferredUrl ->
    return preferredUrl
  }

  for (provider in providers) {
    // Compared by identity so the preferred provider is not asked twice.
    if (provider === preferredProvider) continue
    provider.resolveChangeReferenceUrl(trimmedReference, remoteTarget)?.let { fallbackUrl ->
      return fallbackUrl
    }
  }
  return null
}

/**
 * Converts supported provider-specific change reference tokens into explicit Markdown links.
 *
 * Existing Markdown links, inline code, and generic absolute URLs are preserved verbatim.
 */
internal fun linkifyRemoteChangeReferences(
  markdown: String,
  remoteTarget: RemoteReviewTarget? = null,
  providers: List<RemoteReviewProvider> =
    RemoteReviewProvider.EP_NAME.extensionsIfPointIsRegistered,
): String {
  if (markdown.isBlank()) return markdown

  // Without any change-reference pattern there is nothing to rewrite, so the input is returned as
  // is.
  val regex = buildProtectedOrChangeRefRegex(providers) ?: return markdown
  // Carries fence state across lines. A fence closes only on the same character at least as long,
  // so a "~~~" line inside a "```" block stays code and "````" is not closed by "```".
  var activeFenceMarker: String? = null

  return markdown
    .split('\n')
    .joinToString(separator = "\n") { line ->
      val fenceMatch = CODE_FENCE_REGEX.find(line)
      if (fenceMatch != null) {
        val fenceMarker = fenceMatch.groupValues[1]
        val currentFence = activeFenceMarker
        if (currentFence == null) {
          activeFenceMarker = fenceMarker
        } else if (fenceMarker.first() == currentFence.first() && fenceMarker.length >= currentFence.length) {
          activeFenceMarker = null
        }
        // Fence lines, info strings included, are emitted unchanged.
        return@joinToString line
      }
      // Lines inside a fenced block are code and are never linkified.
      if (activeFenceMarker != null) return@joinToString line

      // Protected spans are returned verbatim; a resolved reference ref with URL u becomes
      // "[ref](u)", and an unresolved one is left as plain text.
      regex.replace(line) { match ->
        val protected = match.groupValues[1]
        if (protected.isNotEmpty()) {
          match.value
        } else {
          val reference = match.value
          val url = resolveRemoteChangeReferenceUrl(reference, remoteTarget, providers)
          if (url != null) "[$reference]($url)" else reference
        }
      }
    }
}

/**
 * Returns non-overlapping spans in text order, each pairing a character range with the URL to
 * open.
 */
internal fun findPlainTextLinkSpans(
  text: String,
  remoteTarget: RemoteReviewTarget? = null,
  providers: List<RemoteReviewProvider> =
    RemoteReviewProvider.EP_NAME.extensionsIfPointIsRegistered,
): List<PlainTextLinkSpan> {
  if (text.isBlank()) return emptyList()

  val regex = buildPlainTextUrlOrChangeRefRegex(providers)
  val result = mutableListOf<PlainTextLinkSpan>()

  for (match in regex.findAll(text)) {
    val explicitUrl = match.groupValues[1]
    if (explicitUrl.isNotEmpty()) {
      val url = explicitUrl.trimEnd('.', ',', ';', ':', '!', '?')
      if (url.isNotEmpty()) {
        result += PlainTextLinkSpan(match.range.first until match.range.first + url.length, url)
      }
      continue
    }

    val reference = match.value
    // References no provider can resolve produce no span.
    val resolvedUrl = resolveRemoteChangeReferenceUrl(reference, remoteTarget, providers) ?: continue
    result += PlainTextLinkSpan(match.range, resolvedUrl)
  }

  return result
}

/**
 * Remembered per base rewriter and icon key, so the same instance is reused and the rewrite cache
 * in LinkifiedMarkdown stays valid. The destination prefix resolver is passed through unchanged.
 * Files without a base icon get the text file-type icon behind the provider icon.
 */
@Composable
internal fun rememberRemoteAwareLinkRewriter(
  baseRewriter: MarkdownLinkRewriter = LocalMarkdownLinkRewriter.current,
  remoteProviderIconKey: IconKey? = LocalRemoteProviderIconKey.current,
): MarkdownLinkRewriter {
  return remember(baseRewriter, remoteProviderIconKey) {
    if (remoteProviderIconKey == null) {
      baseRewriter
    } else {
      val providerIcon = KeyedIcon(remoteProviderIconKey)
      MarkdownLinkRewriter(
        fileIconResolver = { fileName ->
          val baseIcon = baseRewriter.fileIconResolver(fileName) ?: KeyedIcon(AllIconsKeys.FileTypes.Text)
          // Prefix the provider icon unless the resolved icon already starts with it.
          if (baseIcon is RowKnownIcon && baseIcon.icons.firstOrNull() == providerIcon) {
            baseIcon
          } else {
            RowKnownIcon(arrayOf(providerIcon, baseIcon))
          }
        },
        destinationPrefixIconResolver = baseRewriter.destinationPrefixIconResolver,
      )
    }
  }
}

@Composable
internal fun rememberLinkifiedMarkdown(
  markdown: String,
  fileChanges: List<FileChange> = emptyList(),
  ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
  remoteFileExists: (suspend (File) -> Boolean)? = LocalRemoteFileExists.current,
  remoteTarget: RemoteReviewTarget? = LocalRemoteReviewTarget.current,
  reviewConversationId: String? = LocalReviewConversationId.current,
): String {
  val project = localProject.current
  // Reset to the synchronous result whenever any key changes. ioDispatcher is not a key here,
  // though it restarts the effect below.
  var linkifiedText by remember(
    markdown,
    project,
    fileChanges,
    remoteFileExists,
    remoteTarget,
    reviewConversationId,
  ) {
    // Links change references immediately, so the first frame shows them before the IO pass
    // finishes; it uses the default provider list.
    mutableStateOf(linkifyRemoteChangeReferences(markdown, remoteTarget))
  }

  LaunchedEffect(
    markdown,
    project,
    fileChanges,
    ioDispatcher,
    remoteFileExists,
    remoteTarget,
    reviewConversationId,
  ) {
    // Without a live project or with blank text, the synchronous result stays.
    if (project == null || project.isDisposed || markdown.isBlank()) return@LaunchedEffect
    try {
      // Runs on the original markdown, not the synchronous result, so its output replaces that
      // result entirely.
      val updated =
        withContext(ioDispatcher) {
          markdown.linkifyMarkdown(
            project,
            fileChanges,
            remoteTarget,
            reviewConversationId,
            remoteFileExists,
          )
        }
      // The project can be disposed during the IO work, and an equal result is skipped to avoid a
      // needless recomposition.
      if (!project.isDisposed && updated != linkifiedText) {
        linkifiedText = updated
      }
    } catch (e: Exception) {
      // Both cancellation kinds are rethrown so effect restarts and IDE cancellation propagate;
      // any other failure is logged and the earlier text remains shown.
      if (e is ProcessCanceledException) throw e
      if (e is CancellationException) throw e
      Logger.getInstance(CoroutineScope::class.java)
        .warn("Failed to linkify markdown content", e)
    }
  }

  return linkifiedText
}

/**
 * Falls back to a fresh default rewriter when no ancestor provides one.
 */
val LocalMarkdownLinkRewriter: ProvidableCompositionLocal<MarkdownLinkRewriter> =
  compositionLocalOf { MarkdownLinkRewriter() }

/**
 * Incrementally updates markdown rendering when paths are resolved asynchronously.
 * @param onUrlClick overrides the default URL-click handler. When null, the
 * handler navigates via [NavigateToTargetAction.navigate].
 */
@Composable
internal fun LinkifiedMarkdown(
  markdown: String,
  modifier: Modifier = Modifier,
  selectable: Boolean = true,
  fileChanges: List<FileChange> = emptyList(),
  ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
  onUrlClick: ((String) -> Unit)? = LocalOnUrlClick.current,
  linkRewriter: MarkdownLinkRewriter = LocalMarkdownLinkRewriter.current,
  remoteFileExists: (suspend (File) -> Boolean)? = LocalRemoteFileExists.current,
  remoteTarget: RemoteReviewTarget? = LocalRemoteReviewTarget.current,
  remoteProviderIconKey: IconKey? = LocalRemoteProviderIconKey.current,
  reviewConversationId: String? = LocalReviewConversationId.current,
) {
  val project = localProject.current
  // May change once after the IO pass finishes, which re-parses the blocks through the remember
  // keys below.
  val updated =
    rememberLinkifiedMarkdown(
      markdown = markdown,
      fileChanges = fileChanges,
      ioDispatcher = ioDispatcher,
      remoteFileExists = remoteFileExists,
      remoteTarget = remoteTarget,
      reviewConversationId = reviewConversationId,
    )

  val effectiveLinkRewriter =
    rememberRemoteAwareLinkRewriter(
      baseRewriter = linkRewriter,
      remoteProviderIconKey = remoteProviderIconKey,
    )
  // Navigation suspends, so it runs in this composition's scope.
  val navigationScope = rememberCoroutineScope()
  // The default handler navigates only while the project is live. Remembering it on project and
  // onUrlClick keeps the same lambda, and with it the renderer below, stable across
  // recompositions.
  val effectiveOnUrlClick =
    remember(project, onUrlClick) {
      onUrlClick
        ?: { url: String ->
          if (project != null && !project.isDisposed) {
            navigationScope.launch { NavigateToTargetAction.navigate(project, url) }
          }
        }
    }

  // Created on every recomposition and used as a key of the block renderer below.
  val styling =
    StudioBotMarkdownStyling.create(onUrlClick = effectiveOnUrlClick)
  val processor = LocalMarkdownProcessor.current
  // Parsing reruns only when the text or the processor changes.
  val rawBlocks =
    remember(updated, processor) {
      processor.processMarkdownDocument(updated)
    }
  val processed =
    remember(rawBlocks, effectiveLinkRewriter) { effectiveLinkRewriter.rewrite(rawBlocks) }
  val blocks = processed.blocks
  // Keys are derived from the rewritten blocks under the "linkified-openui" prefix.
  val openUiKeyByBlock =
    remember(blocks) {
      openUiBlockKeys(
        processed.blocks,
        localIdPrefix = "linkified-openui",
      )
    }

  val iconsByDestination = processed.iconsByDestination
  // The renderer may be reused, so openUiKeyByBlock is reassigned on every recomposition to track
  // the current blocks.
  val blockRenderer =
    remember(styling, iconsByDestination, effectiveOnUrlClick) {
      ChangeReviewMarkdownBlockRenderer(
        markdownStyling = styling,
        iconsByDestination = processed.iconsByDestination,
        onUrlClick = effectiveOnUrlClick,
      )
    }.apply {
      this.openUiKeyByBlock = openUiKeyByBlock
    }
  // OpenUI presenters share the same IO dispatcher as the linkify pass.
  val presenterCache = rememberOpenUiPresenterCache(openUiIoDispatcher = ioDispatcher)

  // Makes the styling and presenter cache available to OpenUI blocks rendered inside.
  CompositionLocalProvider(
    localOpenUiMarkdownStyling provides styling,
    localOpenUiPresenterCache provides presenterCache,
  ) {
    // Renders the rewritten blocks, with the linkified text as their source.
    Markdown(
      blocks = processed.blocks,
      source = updated,
      modifier = modifier,
      enableTextSelection = selectable,
      onUrlClick = effectiveOnUrlClick,
      blockRenderer = blockRenderer,
    )
  }
}
