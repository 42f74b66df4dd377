package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.model.CommitDetails
import com.google.tools.aiplugin.editor.changereview.model.computeReviewTitle
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.intellij.ide.BrowserUtil
import com.intellij.util.text.DateFormatUtil
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.component.Tooltip
import org.jetbrains.jewel.ui.icon.IconKey
import org.jetbrains.jewel.ui.icons.AllIconsKeys
import org.jetbrains.jewel.ui.theme.linkStyle
import org.jetbrains.jewel.ui.typography

@Composable
fun ChangeReviewCommitDetailsView(
  commits: List<CommitDetails>,
  modifier: Modifier = Modifier,
  providerIconKey: IconKey? = null,
  remoteTarget: RemoteReviewTarget? = LocalRemoteReviewTarget.current,
  onOpenUrl: ((String) -> Unit)? = LocalOnUrlClick.current,
) {
  // An empty list renders nothing, with no title and no subtitle.
  if (commits.isEmpty()) return

  // Exactly one commit gets the single layout with its own subject and author. Two or more get the
  // list layout.
  if (commits.size == 1) {
    SingleCommitDetailsView(
      commit = commits.single(),
      modifier = modifier,
      providerIconKey = providerIconKey,
      remoteTarget = remoteTarget,
      onOpenUrl = onOpenUrl,
    )
  } else {
    MultiCommitDetailsView(
      commits = commits,
      modifier = modifier,
      providerIconKey = providerIconKey,
      remoteTarget = remoteTarget,
      onOpenUrl = onOpenUrl,
    )
  }
}

@Composable
private fun SingleCommitDetailsView(
  commit: CommitDetails,
  modifier: Modifier = Modifier,
  providerIconKey: IconKey? = null,
  remoteTarget: RemoteReviewTarget? = null,
  onOpenUrl: ((String) -> Unit)? = null,
) {
  // Title is the remote review title when available, otherwise the commit subject.
  val title = remoteTarget?.displayTitle?.takeIf { it.isNotBlank() }
    ?: commit.subject.ifBlank { commit.shortHash }
  // Reference shown in the badge: remote IDs when available, otherwise the local short hash.
  val badgeText = remoteTarget?.shortDisplayReference()?.takeIf { it.isNotBlank() }
    ?: commit.shortHash
  // With no remote target this is null, and the badge renders without a link or tooltip.
  val webUrl = remoteTarget?.webUri?.toString()

  Column(
    modifier = modifier.fillMaxWidth().testTag("SingleCommitDetailsView")
  ) {
    // 1) Title - full display; no truncation
    Text(
      title,
      modifier = Modifier.testTag("CommitSubjectTitle"),
      style = JewelTheme.typography.h2TextStyle,
    )

    Spacer(Modifier.height(4.dp))

    // 2) Reference + author + date row
    Row(
      modifier = Modifier.testTag("CommitMetadataRow"),
      horizontalArrangement = Arrangement.spacedBy(8.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      CommitHashBadge(
        shortHash = badgeText,
        providerIconKey = providerIconKey,
        webUrl = webUrl,
        onOpenUrl = onOpenUrl,
      )

      val authorAndDate = buildAuthorAndDateString(commit)
      if (authorAndDate.isNotBlank()) {
        Text(
          authorAndDate,
          color = JewelTheme.contentColor.copy(alpha = 0.7f),
          fontSize = 12.sp,
        )
      }
    }
  }
}

@Composable
private fun MultiCommitDetailsView(
  commits: List<CommitDetails>,
  modifier: Modifier = Modifier,
  providerIconKey: IconKey? = null,
  remoteTarget: RemoteReviewTarget? = null,
  onOpenUrl: ((String) -> Unit)? = null,
) {
  // Rows are shown in reverse order of the input list, while the title below is computed from the
  // list in its given order. The remember key is the list itself, so the reversed copy is rebuilt
  // only when a different list is passed.
  val displayCommits = remember(commits) { commits.reversed() }

  // Title is the remote review title when available, otherwise computed from the commits
  // via [computeReviewTitle].
  val title = remoteTarget?.displayTitle?.takeIf { it.isNotBlank() }
    ?: computeReviewTitle(commits).orEmpty()
  // Null when there is no remote target or its reference is blank. That selects the subtitle-only
  // branch below.
  val remoteShortRef = remoteTarget?.shortDisplayReference()?.takeIf { it.isNotBlank() }

  Column(
    modifier = modifier.fillMaxWidth().testTag("MultiCommitDetailsView")
  ) {
    // 1) Title line
    Text(
      title,
      modifier = Modifier.testTag("MultiCommitTitle"),
      style = JewelTheme.typography.h2TextStyle,
    )

    Spacer(Modifier.height(4.dp))

    // 2) Remote reference + subtitle (N commits). When a remote reference exists, both are
    // rendered side-by-side so the user sees the remote identifier and the commit count.
    if (remoteShortRef != null) {
      Row(
        modifier = Modifier.testTag("MultiCommitMetadataRow"),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        CommitHashBadge(
          shortHash = remoteShortRef,
          providerIconKey = providerIconKey,
          webUrl = remoteTarget?.webUri?.toString(),
          onOpenUrl = onOpenUrl,
        )
        Text(
          ChangeReviewBundle.message("change.review.commit.multiple.count", commits.size),
          modifier = Modifier.testTag("MultiCommitSubtitle"),
          color = JewelTheme.contentColor.copy(alpha = 0.7f),
          fontSize = 12.sp,
        )
      }
    } else {
      Text(
        ChangeReviewBundle.message("change.review.commit.multiple.count", commits.size),
        modifier = Modifier.testTag("MultiCommitSubtitle"),
        color = JewelTheme.contentColor.copy(alpha = 0.7f),
        fontSize = 12.sp,
      )
    }

    Spacer(Modifier.height(12.dp))

    // 3) Commits rendered as sequential stacked boxes
    Column(
      verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
      // The index is the display position, so "MultiCommitRow_0" tags the last commit of the input
      // list. Rows carry no key, so each row's expanded state stays with its position, not with
      // its commit, if the list changes.
      displayCommits.forEachIndexed { index, commit ->
        MultiCommitRowItem(
          commit = commit,
          testTagIndex = index,
          providerIconKey = providerIconKey,
          remoteTarget = remoteTarget,
          onOpenUrl = onOpenUrl,
        )
      }
    }
  }
}

/**
 * Collapsible card box for each commit.
 */
@Composable
private fun MultiCommitRowItem(
  commit: CommitDetails,
  testTagIndex: Int,
  modifier: Modifier = Modifier,
  providerIconKey: IconKey? = null,
  remoteTarget: RemoteReviewTarget? = null,
  onOpenUrl: ((String) -> Unit)? = null,
) {
  var isExpanded by remember { mutableStateOf(false) }
  val hasBody = commit.body.isNotBlank()
  val linkColor = JewelTheme.linkStyle.colors.content

  // The keys include linkColor and onOpenUrl because each link span captures both. A theme change
  // or a new callback rebuilds the spans, and stale ones would keep the old color or handler.
  val annotatedBody = remember(commit.body, remoteTarget, linkColor, onOpenUrl) {
    buildLinkifiedCommitBodyAnnotatedString(
      body = commit.body,
      remoteTarget = remoteTarget,
      linkColor = linkColor,
      onOpenUrl = onOpenUrl,
    )
  }

  Box(
    modifier = sectionCardStyle(modifier
      .fillMaxWidth())
      .testTag("MultiCommitRow_$testTagIndex")
  ) {
    Column {
      // Collapsible Header Row: Chevron + Short Hash Badge + Subject + Author + Date
      Row(
        modifier = Modifier
          .fillMaxWidth()
          .then(
            if (hasBody) {
              // Only rows with a body react to clicks. A row without one has nothing to expand, so
              // its header stays inert.
              Modifier.clickable { isExpanded = !isExpanded }
            } else {
              Modifier
            }
          )
          .testTag("MultiCommitHeader_$testTagIndex"),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // Left side of header row
        Row(
          modifier = Modifier.weight(1f),
          horizontalArrangement = Arrangement.spacedBy(8.dp),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          // Chevron when expandable, otherwise a spacer of the same size for alignment
          if (hasBody) {
            val chevronKey = if (isExpanded) AllIconsKeys.General.ChevronDown else AllIconsKeys.General.ChevronRight
            Icon(
              key = chevronKey,
              contentDescription = ChangeReviewBundle.message(
                if (isExpanded) "change.review.commit.body.collapse" else "change.review.commit.body.expand"
              ),
              modifier = Modifier.size(14.dp),
            )
          } else {
            // Rows without a body keep the same 14.dp lead, so badges line up in a column across
            // all rows.
            Spacer(Modifier.size(14.dp))
          }

          // Per-commit badges get no webUrl, so they are never clickable and show no tooltip. Only
          // the remote reference badge links out.
          CommitHashBadge(
            shortHash = commit.shortHash,
            providerIconKey = providerIconKey,
          )

          // A blank subject falls back to the short hash, so the header never shows an empty label
          // next to the badge.
          val subjectText = commit.subject.ifBlank { commit.shortHash }
          Text(
            subjectText,
            fontWeight = FontWeight.Medium,
            fontSize = 13.sp,
          )
        }

        // Right side of header row (Author + Date)
        val authorAndDate = buildAuthorAndDateString(commit)
        if (authorAndDate.isNotBlank()) {
          Text(
            authorAndDate,
            modifier = Modifier.padding(start = 8.dp),
            color = JewelTheme.contentColor.copy(alpha = 0.6f),
            fontSize = 11.sp,
          )
        }
      }

      // Expanded Commit Body
      if (hasBody && isExpanded) {
        Spacer(Modifier.height(8.dp))
        SelectionContainer {
          Text(
            annotatedBody,
            modifier = Modifier
              .padding(start = 22.dp) // align with text past chevron
              .testTag("MultiCommitBody_$testTagIndex"),
            fontFamily = JewelTheme.editorTextStyle.fontFamily,
            fontSize = 12.sp,
            lineHeight = 18.sp,
          )
        }
      }
    }
  }
}

@Composable
private fun CommitHashBadge(
  shortHash: String,
  modifier: Modifier = Modifier,
  providerIconKey: IconKey? = null,
  webUrl: String? = null,
  onOpenUrl: ((String) -> Unit)? = null,
) {
  // Click handler remembered per URL and callback so the clickable() lambda identity is not
  // rebuilt every recomposition. Without a [webUrl] the badge is not clickable.
  val linkUrl = webUrl
  // A blank URL counts as absent, so the badge is neither clickable nor link-styled.
  val clickHandler: (() -> Unit)? = if (linkUrl.isNullOrBlank()) {
    null
  } else {
    // When no callback is supplied, the URL opens in the system browser. This remember sits inside
    // a branch, so it is dropped and recreated whenever the URL goes from blank to set or back.
    remember(onOpenUrl, linkUrl) { { (onOpenUrl ?: BrowserUtil::browse).invoke(linkUrl) } }
  }
  val linkColor = JewelTheme.linkStyle.colors.content

  val badgeContent: @Composable () -> Unit = {
    val hoverableClickable = if (clickHandler != null) {
      Modifier
        .pointerHoverIcon(PointerIcon.Hand)
        .clickable(
          onClickLabel = ChangeReviewBundle.message(
            "change.review.commit.hash.open.in.browser",
            shortHash,
          ),
          role = Role.Button,
          onClick = clickHandler,
        )
    } else {
      Modifier
    }

    Row(
      modifier = modifier
        .background(
          color = JewelTheme.globalColors.borders.normal.copy(alpha = 0.3f),
          shape = RoundedCornerShape(4.dp),
        )
        .then(hoverableClickable)
        .padding(horizontal = 6.dp, vertical = 3.dp)
        .testTag("CommitHashBadge_$shortHash"),
      horizontalArrangement = Arrangement.spacedBy(4.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // Optional leading provider icon (only rendered when caller supplies one). When null, the
      // badge is pure text.
      if (providerIconKey != null) {
        Icon(
          key = providerIconKey,
          contentDescription = null,
          modifier = Modifier
            .size(12.dp)
            .testTag("CommitHashProviderIcon_$shortHash"),
        )
      }
      Text(
        shortHash,
        // Use the theme link color when clickable so clickability is visually obvious without
        // the user having to hover.
        color = if (clickHandler != null) linkColor else JewelTheme.contentColor.copy(alpha = 0.85f),
        fontSize = 11.sp,
        fontFamily = JewelTheme.editorTextStyle.fontFamily,
        // Underline whenever the badge is linkified so the affordance mirrors link-styled text.
        textDecoration = if (clickHandler != null) TextDecoration.Underline else TextDecoration.None,
      )
    }
  }

  // This uses the same blank check as clickHandler, so a tooltip appears exactly when the badge is
  // clickable.
  if (!linkUrl.isNullOrBlank()) {
    // Tooltip wraps the badge so hovering surfaces the destination URL in a popup.
    Tooltip(
      tooltip = { Text(linkUrl) },
      content = badgeContent,
    )
  } else {
    badgeContent()
  }
}

/**
 * Composable to render the commit body section, allowing users to toggle its visibility.
 * By default, it is collapsed to save vertical layout space.
 *
 * Links inside [body] are auto-detected and rendered as clickable links; when [remoteTarget]
 * is supplied, review-tool references are detected as well.
 */
@Composable
fun CommitBodySection(
  body: String,
  modifier: Modifier = Modifier,
  defaultExpanded: Boolean = false,
  remoteTarget: RemoteReviewTarget? = LocalRemoteReviewTarget.current,
  onOpenUrl: ((String) -> Unit)? = LocalOnUrlClick.current,
) {
  // defaultExpanded is read only when this first enters composition. A later change to the
  // argument does not reset the toggled state.
  var isExpanded by remember { mutableStateOf(defaultExpanded) }
  val defaultTextStyle = JewelTheme.defaultTextStyle
  val linkColor = JewelTheme.linkStyle.colors.content
  // Sub-header style for the commit body title, derived from the default text style and
  // scaled up to keep it theme-consistent.
  val subHeaderStyle = remember(defaultTextStyle) {
    // Example: a 13.sp default gives 16.25.sp text with a 22.75.sp line height.
    val fontSize = defaultTextStyle.fontSize * 1.25
    defaultTextStyle.copy(
      fontSize = fontSize,
      fontWeight = FontWeight.SemiBold,
      lineHeight = fontSize * 1.4,
    )
  }

  // As above, the links capture linkColor and onOpenUrl, so both are keys and not only the body.
  val annotatedBody = remember(body, remoteTarget, linkColor, onOpenUrl) {
    buildLinkifiedCommitBodyAnnotatedString(
      body = body,
      remoteTarget = remoteTarget,
      linkColor = linkColor,
      onOpenUrl = onOpenUrl,
    )
  }
  Column(
    modifier = modifier
      .fillMaxWidth()
      .testTag("CommitBodyCard")
  ) {
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .clickable { isExpanded = !isExpanded }
        .testTag("CommitBodyToggle"),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
      ) {
        // Chevron sized to work as a clear visual affordance without dominating the row.
        val chevronKey = if (isExpanded) AllIconsKeys.General.ChevronDown else AllIconsKeys.General.ChevronRight
        Icon(
          key = chevronKey,
          contentDescription = ChangeReviewBundle.message(
            if (isExpanded) "change.review.commit.body.collapse" else "change.review.commit.body.expand"
          ),
          modifier = Modifier.size(16.dp),
        )
        Text(
          ChangeReviewBundle.message("change.review.commit.body.title"),
          style = subHeaderStyle,
        )
      }
    }

    if (isExpanded) {
      Spacer(Modifier.height(8.dp))
      SelectionContainer {
        Text(
          annotatedBody,
          modifier = Modifier
            // Indent the body to align with text past the chevron (6.dp spacedBy + 16.dp chevron size).
            .padding(start = 22.dp)
            .testTag("CommitBodyText"),
          fontFamily = JewelTheme.editorTextStyle.fontFamily,
          // Body text rather than a header, so a smaller, tighter size.
          fontSize = 12.sp,
          lineHeight = 18.sp,
        )
      }
    }
  }
}

/**
 * Builds an [AnnotatedString] from [body] with detected URLs (and review-tool references when a
 * [remoteTarget] is supplied) wrapped in [LinkAnnotation.Url] spans. Link clicks are forwarded to
 * [onOpenUrl] when it is set.
 */
fun buildLinkifiedCommitBodyAnnotatedString(
  body: String,
  remoteTarget: RemoteReviewTarget? = null,
  linkColor: Color = Color.Unspecified,
  onOpenUrl: ((String) -> Unit)? = null,
): AnnotatedString {
  val spans = findPlainTextLinkSpans(body, remoteTarget)
  // With no links found the plain text is returned as is, and no link style is built.
  if (spans.isEmpty()) return AnnotatedString(body)
  val style = TextLinkStyles(
    style = SpanStyle(
      color = linkColor,
      textDecoration = TextDecoration.Underline,
    )
  )
  return buildAnnotatedString {
    append(body)
    for (span in spans) {
      // IntRange is inclusive but addLink takes an exclusive end, so one is added to the last
      // index. For example, a span of 4..10 becomes start 4 and end 11, which covers all seven
      // characters.
      addLink(
        url = LinkAnnotation.Url(url = span.url, styles = style) { (onOpenUrl ?: BrowserUtil::browse).invoke(span.url) },
        start = span.range.first,
        end = span.range.last + 1,
      )
    }
  }
}

private fun buildAuthorAndDateString(commit: CommitDetails): String {
  // A zero or negative time counts as an unknown date and is left out rather than formatted.
  val dateStr = if (commit.authorTimeMillis > 0) {
    DateFormatUtil.formatDateTime(commit.authorTimeMillis)
  } else null

  // With both name and date this gives the combined message, with one of them only that part, and
  // with neither an empty string. Callers check for blank and skip the Text in that case.
  return if (commit.authorName.isNotBlank() && dateStr != null) {
    ChangeReviewBundle.message("change.review.commit.authored.by", commit.authorName, dateStr)
  } else if (commit.authorName.isNotBlank()) {
    commit.authorName
  } else {
    dateStr.orEmpty()
  }
}
