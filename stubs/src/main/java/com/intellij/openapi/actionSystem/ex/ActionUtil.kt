// Stand-in for the IDE's ActionUtil: update an action, then perform it when enabled.
package com.intellij.openapi.actionSystem.ex

import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Presentation
import java.awt.event.InputEvent

object ActionUtil {
  /** Runs [action]'s update; true when it is enabled and visible afterwards. */
  @JvmStatic
  fun updateAction(action: AnAction, event: AnActionEvent): Boolean {
    action.update(event)
    return event.presentation.isEnabledAndVisible
  }

  @JvmStatic
  fun lastUpdateAndCheckDumb(action: AnAction, event: AnActionEvent, visibilityMatters: Boolean): Boolean {
    action.beforeActionPerformedUpdate(event)
    return event.presentation.isEnabled && (!visibilityMatters || event.presentation.isVisible)
  }

  @JvmStatic
  fun performAction(action: AnAction, event: AnActionEvent) {
    action.actionPerformed(event)
  }

  @JvmStatic
  fun performActionDumbAwareWithCallbacks(action: AnAction, event: AnActionEvent) = performAction(action, event)

  /** Updates [action] in [dataContext] at [place] and performs it when enabled; then runs [onDone]. */
  @JvmStatic
  fun invokeAction(action: AnAction, dataContext: DataContext, place: String, inputEvent: InputEvent?, onDone: Runnable?) {
    val event = AnActionEvent.createEvent(action, dataContext, Presentation().also { copy(action, it) }, place, ActionUiKind.NONE, inputEvent)
    if (lastUpdateAndCheckDumb(action, event, false)) performAction(action, event)
    onDone?.run()
  }

  private fun copy(action: AnAction, target: Presentation) {
    val template = action.templatePresentation
    target.text = template.text
    target.description = template.description
    target.icon = template.icon
  }
}
