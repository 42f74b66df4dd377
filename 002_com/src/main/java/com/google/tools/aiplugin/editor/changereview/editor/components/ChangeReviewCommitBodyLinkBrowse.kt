package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import com.intellij.ide.BrowserUtil

/** Matches web URLs inside commit body text. */
private val COMMIT_BODY_URL_REGEX = Regex("""https?://\S+""")

/**
 * Builds the commit body text with each URL turned into a link that opens in the browser.
 */
internal fun buildLinkifiedCommitBodyAnnotatedString(commitBody: String): AnnotatedString =
  buildAnnotatedString {
    val openUrl: (String) -> Unit = BrowserUtil::browse
    var lastEnd = 0
    // A URL ends at the first whitespace, so punctuation directly after it becomes part of the
    // link.
    for (match in COMMIT_BODY_URL_REGEX.findAll(commitBody)) {
      append(commitBody, lastEnd, match.range.first)
      val url = match.value
      withLink(LinkAnnotation.Clickable(url, linkInteractionListener = { openUrl(url) })) {
        append(url)
      }
      lastEnd = match.range.last + 1
    }
    // Appends the text after the last URL. With no matches this is the whole body.
    append(commitBody, lastEnd, commitBody.length)
  }
