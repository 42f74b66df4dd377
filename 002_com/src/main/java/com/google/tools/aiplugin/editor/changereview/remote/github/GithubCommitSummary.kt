/*
 * Describes one commit and its author; the email may be null and the time defaults to zero
 * milliseconds.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

data class GithubCommitSummary(
  val hash: String,
  val subject: String,
  val message: String,
  val authorName: String,
  val authorEmail: String? = null,
  val authorTimeMillis: Long = 0L
)
