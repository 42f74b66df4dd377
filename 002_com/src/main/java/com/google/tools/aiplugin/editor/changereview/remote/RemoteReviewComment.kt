package com.google.tools.aiplugin.editor.changereview.remote

/** One comment of a thread that already exists on the remote review. */
data class RemoteReviewComment(
  val id: String,
  val author: String,
  val body: String,
  val createdAtMillis: Long = 0L,
)
