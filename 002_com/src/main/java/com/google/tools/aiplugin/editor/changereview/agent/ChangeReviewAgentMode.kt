package com.google.tools.aiplugin.editor.changereview.agent

/** What the review agent produces: a review with suggestions, or a walkthrough of themes. */
enum class ChangeReviewAgentMode {
  REVIEW_CHANGES,
  GUIDED_WALKTHROUGH,
}
