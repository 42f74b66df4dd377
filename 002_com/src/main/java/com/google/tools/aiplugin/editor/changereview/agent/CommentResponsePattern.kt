package com.google.tools.aiplugin.editor.changereview.agent

/** How the agent answers a review comment thread. */
enum class CommentResponsePattern {
  /** A reply only. */
  RESPONSE_ONLY,

  /** A reply plus updates of review document sections. */
  RESPONSE_AND_DOC_UPDATE,

  /** A reply plus new or updated fix suggestions. */
  RESPONSE_AND_PROPOSED_FIX,
}
