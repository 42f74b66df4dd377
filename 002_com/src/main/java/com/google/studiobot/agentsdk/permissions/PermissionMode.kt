package com.google.studiobot.agentsdk.permissions

/** How a conversation answers requests that no stored state decides. */
enum class PermissionMode {
  /** Ask the user. */
  DEFAULT,
  /** Approve edits of project files without asking. */
  ACCEPT_EDITS,
  /** Approve everything that is not denied. */
  BYPASS,
  /** Plan only: deny every change. */
  PLAN,
}
