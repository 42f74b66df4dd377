package com.google.tools.aiplugin.editor.changereview.session

import com.android.studio.ml.ChangeReviewEvent
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget

/** Session metadata including identifiers and entry point type. */
data class SessionMetadata(
  val sessionId: String,
  val entryPoint: ChangeReviewEvent.EntryPoint,
  val reviewConversationId: String,
  /** The source conversation ID, if any. */
  val sourceConversationId: String? = null,
  /**
   * When non-null, the remote target this session reviews.
   */
  val remoteTarget: RemoteReviewTarget? = null,
)
