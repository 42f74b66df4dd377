package com.google.tools.aiplugin.editor.changereview.agent.tools

/** Interface for receiving comment response data from tool calls. */
interface CommentResponseDataReceiver : ChangeReviewToolReceiver {
  /**
   * Null by default, whereas expectedThreadIds defaults to an empty set.
   */
  val knownSuggestionIds: Set<String>?
    get() = null

  val knownRemoteThreadIds: Set<String>?
    get() = null

  /**
   * Has no default, so every implementer must supply it.
   */
  val isUncommitted: Boolean

  /** The set of thread IDs expected in this response. */
  val expectedThreadIds: Set<String>
    get() = emptySet()

  fun receiveResponse(
    responses: List<ThreadResponse>,
    sectionUpdates: List<SectionUpdate>,
    suggestionUpdates: List<SuggestionUpdate>,
  )
}
