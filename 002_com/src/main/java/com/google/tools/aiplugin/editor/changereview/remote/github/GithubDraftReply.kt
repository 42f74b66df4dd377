/*
 * Pairs reply text with the comment it answers; the id defaults to empty.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

data class GithubDraftReply(
  val id: String = "",
  val inReplyToCommentId: String,
  val body: String
)
