/*
 * Builds dot-separated string constants for journey editor elements. Each nested object adds its
 * own segment to its parent's private base, so Action.ContextMenu.button becomes
 * "JourneyEditor.action.contextMenu.button".
 */
package com.android.studio.ml.journeys.view.compose

object JourneyEditorLayoutTags {

  private const val base = "JourneyEditor"

  object Editor {
    /**
     * This base hides the outer one, so the outer base is named explicitly to avoid a
     * self-reference. The result is "JourneyEditor.editor".
     */
    private const val base = "${JourneyEditorLayoutTags.base}.editor"
    const val title = "$base.title"
    const val description = "$base.description"
    const val toolbar = "$base.toolbar"
    const val agentRunButton = "$base.agentRunButton"
    const val helpButton = "$base.helpButton"
    const val helpBanner = "$base.helpBanner"
    const val warningBanner = "$base.warningBanner"
    const val emptyBanner = "$base.emptyBanner"
    const val initializeButton = "$base.initializeButton"
    const val loadingSpinner = "$base.loadingSpinner"
    const val actions = "$base.actions"
    const val addNewButton = "$base.addNewButton"
  }

  object Action {
    private const val base = "${JourneyEditorLayoutTags.base}.action"
    const val root = "$base.root"
    const val dragAndDrop = "$base.dragAndDrop"
    const val bulletItem = "$base.bulletItem"
    const val testResult = "$base.testResult"
    /**
     * Extends testResult rather than base, giving "JourneyEditor.action.testResult.spacer".
     */
    const val testResultSpacer = "$testResult.spacer"
    const val textInput = "$base.textInput"

    object ContextMenu {
      /**
       * A nested object can read Action's private base, so this becomes
       * "JourneyEditor.action.contextMenu".
       */
      private const val base = "${Action.base}.contextMenu"
      const val button = "$base.button"
      const val popUp = "$base.popUp"
    }
  }
}
