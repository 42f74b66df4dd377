/*
 * Expands or collapses a nested editor host taken from the action event's data context. The update
 * method hides the action when no host is present. Otherwise it labels the action collapse or
 * expand, according to the host's expanded flag. The action performed method reads the host again
 * and calls close or expand.
 */
package com.google.studiobot.host.trajectory

import com.google.studiobot.host.StudioBotV2UiHostBundle
import com.google.studiobot.ui.api.TrajectoryDataKeys
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction

/** Toggles the nested editor between expanded and collapsed states. */
internal class ToggleNestedEditorAction : DumbAwareAction() {
  /**
   * Update runs on a background thread, and here it only reads host flags.
   */
  override fun getActionUpdateThread() = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) {
    val host = e.getData(TrajectoryDataKeys.NESTED_EDITOR_HOST)
    // A missing host hides the action, not just disables it.
    e.presentation.isEnabledAndVisible = host != null
    if (host == null) {
      return
    }

    val presentation = e.presentation
    if (host.isExpanded) {
      presentation.isEnabled = true
      presentation.text =
        StudioBotV2UiHostBundle.message(
          "com.google.studiobot.host.trajectory.ToggleNestedEditor.collapse"
        )
      presentation.description = templatePresentation.description
    } else {
      // A collapsed host that cannot expand keeps the action visible but disabled, with a
      // nothing-to-show description.
      presentation.isEnabled = host.canExpand
      presentation.text =
        StudioBotV2UiHostBundle.message(
          "com.google.studiobot.host.trajectory.ToggleNestedEditor.expand"
        )
      presentation.description =
        if (host.canExpand) {
          templatePresentation.description
        } else {
          StudioBotV2UiHostBundle.message(
            "com.google.studiobot.host.trajectory.ToggleNestedEditor.nothingToShow"
          )
        }
    }
  }

  override fun actionPerformed(e: AnActionEvent) {
    // With no host in the context, the action does nothing.
    val host = e.getData(TrajectoryDataKeys.NESTED_EDITOR_HOST) ?: return
    if (host.isExpanded) {
      host.close()
    } else {
      host.expand()
    }
  }
}
