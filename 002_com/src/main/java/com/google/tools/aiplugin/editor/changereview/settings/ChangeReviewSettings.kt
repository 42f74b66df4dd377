package com.google.tools.aiplugin.editor.changereview.settings

import com.google.tools.aiplugin.editor.changereview.model.Importance
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The user's change review settings: extra review instructions, whether they are used, and the
 * importance below which diff chunks start collapsed. Nothing edits them yet, so they keep their
 * defaults: no instructions, and only trivial chunks collapsed.
 */
@Service(Service.Level.APP)
class ChangeReviewSettings {
  val customInstructions: StateFlow<String> = MutableStateFlow("")

  val customInstructionsEnabled: StateFlow<Boolean> = MutableStateFlow(false)

  val autoCollapseDiffChunksThreshold: StateFlow<Importance> = MutableStateFlow(Importance.TRIVIAL)

  companion object {
    fun getInstance(): ChangeReviewSettings = service()
  }
}
