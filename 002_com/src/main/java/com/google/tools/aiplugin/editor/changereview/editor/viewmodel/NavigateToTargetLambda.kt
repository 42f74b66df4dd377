/*
 * Opens the given URL or location in the controller's project through NavigateToTargetAction, and
 * skips navigation once that project is disposed.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.google.studiobot.controller.actions.NavigateToTargetAction

internal class NavigateToTargetLambda(
  private val controller: ChangeReviewFixController,
  private val urlOrLocation: String
) {
  suspend operator fun invoke() {
    if (!controller.project.isDisposed) {
      NavigateToTargetAction.navigate(controller.project, urlOrLocation)
    }
  }
}
