package com.google.aiplugin.agents.planning.editor

/** A commenting session on a Markdown artifact file (a plan) opened in the editor. */
class MarkdownArtifactFileCommentingSession {
  /** A request for details on the lines [lineRange] of the artifact, waiting for the user's comment. */
  data class PendingDetailRequest(val lineRange: IntRange)
}
