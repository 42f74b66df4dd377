/*
 * Models commit metadata and derives display strings from it: an abbreviated hash, the message
 * body after the subject line, and review and tab titles built from a list of commits. Both title
 * functions use the last commit in the list and add the number of other commits, returning null
 * for an empty list. The tab title uses a non-blank remote short reference instead when one
 * exists.
 */
package com.google.tools.aiplugin.editor.changereview.model

import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget

/** Represents the details of a commit. */
data class CommitDetails(
  val hash: String,
  val subject: String,
  val message: String,
  val authorName: String,
  val authorEmail: String? = null,
  val authorTimeMillis: Long = 0
) {
  val shortHash: String get() {
    // Abbreviates to seven characters only for strings that pass the hex check; anything else is
    // returned unchanged.
    return if (hash.isHexCommitHash()) hash.take(7) else hash
  }

  val body: String get() {
    val normalizedMessage = message.replace("\r\n", "\n")
    // The body starts after the first blank line, so a message with no blank line has an empty
    // body.
    val separatorIndex = normalizedMessage.indexOf("\n\n")
    return if (separatorIndex < 0) {
      ""
    } else {
      normalizedMessage.substring(separatorIndex + 2).trim()
    }
  }

  private fun String.isHexCommitHash(): Boolean {
    if (isEmpty()) return false
    if (!all { it in '0'..'9' || it in 'a'..'f' || it in 'A'..'F' }) {
      return false
    }
    // An all-digit string counts as a hash only at 12 or more characters, so "1234567" stays as it
    // is, while "abc1234def" becomes "abc1234".
    val hasLetter = any { it !in '0'..'9' }
    return hasLetter || length >= 12
  }
}

/**
 * Derives the review title from the commits.
 */
fun computeReviewTitle(commits: List<CommitDetails>): String? {
  if (commits.isEmpty()) return null

  // A blank subject falls back to the short hash.
  val base = commits.last().subject.ifBlank { commits.last().shortHash }

  return if (commits.size == 1) {
    base
  } else {
    ChangeReviewBundle.message("change.review.title.with.more", base, commits.size - 1)
  }
}

/**
 * Derives the file-tab title. When the review targets a remote review with a non-blank short reference,
 * that context wins over the local commit context.
 */
fun computeReviewTabTitle(commits: List<CommitDetails>, remoteTarget: RemoteReviewTarget? = null): String? {
  val remoteShortRef = remoteTarget?.shortDisplayReference()?.takeIf { it.isNotBlank() }
  if (remoteShortRef != null) {
    return ChangeReviewBundle.message("change.review.file.tab.title.with.hash", remoteShortRef)
  }

  if (commits.isEmpty()) return null

  // For example, three commits whose last hash is "a1b2c3d4e5" give "a1b2c3d+2".
  val hashDisplay = commits.last().shortHash + if (commits.size == 1) "" else "+${commits.size - 1}"
  return ChangeReviewBundle.message("change.review.file.tab.title.with.hash", hashDisplay)
}
