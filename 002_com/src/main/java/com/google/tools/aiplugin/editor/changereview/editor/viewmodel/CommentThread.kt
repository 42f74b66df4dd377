package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import java.util.UUID

/** Who wrote a comment in a review comment thread. */
enum class CommentAuthor {
  USER,
  AGENT,
}

/** What the agent (or the user) did along with a comment. */
enum class CommentAction {
  NONE,
  RESOLVED_THREAD,
  ADDED_NEW_FIX,
  UPDATED_CONTENT,
}

/** Whether a thread waits for the agent, is open for the user, or is resolved. */
enum class CommentThreadStatus {
  OPEN,
  PENDING_AGENT_RESPONSE,
  RESOLVED,
}

/** The side of a diff a comment points at: the old (left) or the new (right) text. */
enum class DiffSide {
  OLD,
  NEW,
}

/** One comment of a [CommentThread]. */
data class ReviewComment(
  val author: CommentAuthor,
  val text: String,
  val action: CommentAction = CommentAction.NONE,
  val id: String = UUID.randomUUID().toString(),
  val createdAt: Long = System.currentTimeMillis(),
)

/**
 * Where a comment points: a review block of [targetType], optionally a file, diff side, inclusive
 * line and character ranges, and the text the user selected.
 */
data class CommentAnchor(
  val targetType: TargetType,
  val filePath: String? = null,
  val diffSide: DiffSide? = null,
  val lineRange: IntRange? = null,
  val charRange: IntRange? = null,
  val quotedSnippet: String? = null,
) {
  /** The kind of review block a comment is anchored to. */
  enum class TargetType {
    OVERVIEW_BLOCK,
    AI_TEXT,
    CODE_DIFF,
    RECOMMENDED_FIX,
    IAR_CONTENT,
  }
}

/** A thread of comments on one review block ([targetId]), answered by the review agent. */
data class CommentThread(
  val targetId: String,
  val id: String = UUID.randomUUID().toString(),
  val anchors: List<CommentAnchor> = emptyList(),
  val comments: List<ReviewComment> = emptyList(),
  val status: CommentThreadStatus = CommentThreadStatus.OPEN,
  val createdAt: Long = System.currentTimeMillis(),
) {
  /** The text the user selected when opening the thread, if any anchor quotes one. */
  val selectedTextSnippet: String?
    get() = anchors.firstNotNullOfOrNull { it.quotedSnippet }
}

/** A comment not yet submitted: a new thread on [targetId], or a reply to [existingThreadId]. */
data class DraftComment(
  val targetId: String,
  val text: String,
  val anchors: List<CommentAnchor> = emptyList(),
  val existingThreadId: String? = null,
  val id: String = UUID.randomUUID().toString(),
)
