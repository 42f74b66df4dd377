package com.google.tools.aiplugin.editor.changereview.harness

import com.google.tools.aiplugin.editor.changereview.session.ReviewGenerationProgress

/** The harness task a conversation step runs for: its retry budget and its progress sink. */
interface ConversationExecutionContext {
  /** How many required retries a turn may take before the step fails. */
  val maxRetries: Int

  fun setProgress(progress: ReviewGenerationProgress)
}
