package com.google.tools.aiplugin.editor.changereview.session

/** Where the fix of one review suggestion stands. Persisted by name. */
enum class FixState {
  DEFAULT,
  SELECTED,
  PENDING,
  SENT_TO_AGENT,
  COMPLETED,
  APPLIED_LOCALLY,
  APPLIED_LOCALLY_WITTINGLY,
  RESOLVE_CONFLICTS,
  SKIPPED,
  CANCELLED,
  FAILED,
  ERROR,
}
