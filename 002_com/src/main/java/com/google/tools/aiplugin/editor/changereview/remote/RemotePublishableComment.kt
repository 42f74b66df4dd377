package com.google.tools.aiplugin.editor.changereview.remote

import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DiffSide

/**
 * A review comment to stage on the remote review: on lines of [filePath], or, with a
 * [replyToCommentId], as a reply in an existing thread.
 */
data class RemotePublishableComment(
  val localId: String,
  val filePath: String,
  val line: Int? = null,
  val startLine: Int? = null,
  val side: DiffSide = DiffSide.NEW,
  val body: String,
  val isReply: Boolean = false,
  val replyToCommentId: String? = null,
  val replyToRevisionId: String? = null,
)
