package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.intellij.ide.BrowserUtil
import org.jetbrains.jewel.ui.icons.AllIconsKeys

/**
 * Badge that displays a commit hash and opens URL in browser on click.
 */
@Composable
internal fun CommitHashBadge(
  commitHash: String,
  commitHashUrl: String,
  modifier: Modifier = Modifier
) {
  // The label shows commitHash exactly as passed, so callers shorten it beforehand. Clicking opens
  // commitHashUrl in the system browser.
  Badge(
    label = commitHash,
    icon = AllIconsKeys.Vcs.Commits,
    badgeType = BadgeType.DEFAULT,
    onClick = { BrowserUtil.browse(commitHashUrl) },
    modifier = modifier
  )
}
