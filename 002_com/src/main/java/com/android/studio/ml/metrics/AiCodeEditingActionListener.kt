package com.android.studio.ml.metrics

import com.intellij.openapi.extensions.ExtensionPointName

/**
 * Told by AI features which of them is about to edit code, so the edits that follow are counted
 * as theirs. Implementations register at [EP_NAME].
 */
interface AiCodeEditingActionListener {
  enum class CodeEditingAction { AI_CODE_COMPLETION, AI_CODE_GENERATION, PASTE_FROM_AI_CHAT }

  fun setCodeEditingAction(action: CodeEditingAction)

  companion object {
    val EP_NAME: ExtensionPointName<AiCodeEditingActionListener> =
      ExtensionPointName("com.android.studio.ml.aiCodeEditingActionListener")
  }
}
