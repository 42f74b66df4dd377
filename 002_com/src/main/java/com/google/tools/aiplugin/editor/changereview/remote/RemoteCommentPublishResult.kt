package com.google.tools.aiplugin.editor.changereview.remote

import java.net.URI

/**
 * Result of publishing comments to a remote provider; a failure may follow some comments already
 * published.
 */
sealed interface RemoteCommentPublishResult {
  /** The comments were published to the remote provider. */
  data class Success(val publishedCount: Int, val webUri: URI? = null) : RemoteCommentPublishResult
  /** Publishing failed; [publishedCommentIds] holds the comments that were published before the failure. */
  data class Failure(
    val message: String,
    val publishedCommentIds: Set<String> = emptySet(),
  ) : RemoteCommentPublishResult
}
