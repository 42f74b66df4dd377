package com.google.services.firebase

import com.android.tools.idea.assistant.Recipe
import com.android.tools.idea.assistant.datamodel.ActionData

/** The Firebase assistant's tutorials; their steps' action buttons are [Action]s. */
class FirebaseTutorialBundle {
  /** An action button of a tutorial step; a step that adds libraries names them in its [recipe]. */
  data class Action(val key: String, val recipe: Recipe?) : ActionData
}
