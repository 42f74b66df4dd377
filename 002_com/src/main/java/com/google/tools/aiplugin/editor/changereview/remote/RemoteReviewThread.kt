package com.google.tools.aiplugin.editor.changereview.remote

import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DiffSide

/**
 * Defaults are computed once at construction, and copy(comments = ...) keeps the old
 * replyToCommentId, so pass it explicitly when replacing comments.
 */
data class RemoteReviewThread(
    val id: String,
    val filePath: String,
    val line: Int? = null,
    val startLine: Int? = null,
    val side: DiffSide = DiffSide.NEW,
    val isResolved: Boolean = false,
    val isOutdated: Boolean = false,
    val comments: List<RemoteReviewComment> = emptyList(),
    /**
     * The comment id a reply on this thread should be posted to.
     * Defaults to the last comment in `comments`, or the thread id
     * when there are no comments.
     */
    val replyToCommentId: String = comments.lastOrNull()?.id ?: id,
    /**
     * The revision id a reply on this thread should be pinned to,
     * or `null` when no revision is known.
     */
    val replyToRevisionId: String? = null,
)
