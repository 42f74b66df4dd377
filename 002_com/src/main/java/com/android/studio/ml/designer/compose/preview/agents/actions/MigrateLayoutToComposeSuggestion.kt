package com.android.studio.ml.designer.compose.preview.agents.actions

import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.project.Project
import java.util.concurrent.TimeUnit
import org.jetbrains.annotations.VisibleForTesting

/**
 * Suggestion helper for migrating layouts to Compose. It decides whether the suggestion should be
 * displayed or not, based on user's preference set earlier.
 */
internal object MigrateLayoutToComposeSuggestion {
  /**
   * Reminder and never-show flags are stored IDE-wide. The do-not-ask flag is stored per project.
   */
  private const val REMIND_AFTER_KEY = "migrate.layout.to.compose.suggestion.remind.after"
  private const val DO_NOT_ASK_FOR_PROJECT_KEY = "migrate.layout.to.compose.suggestion.do.not.ask"
  private const val DO_NOT_SHOW_AGAIN_KEY = "migrate.layout.to.compose.suggestion.do.not.show"

  /** Whether a layout-to-compose migration suggestion should be displayed for the given [project]. */
  fun isAllowed(project: Project, now: Long = System.currentTimeMillis()): Boolean {
    val application = PropertiesComponent.getInstance()
    // Missing keys read as false and 0, so with nothing stored the suggestion is allowed.
    return !application.getBoolean(DO_NOT_SHOW_AGAIN_KEY) &&
      !PropertiesComponent.getInstance(project).getBoolean(DO_NOT_ASK_FOR_PROJECT_KEY) &&
      now >= application.getLong(REMIND_AFTER_KEY, 0)
  }

  /** Postpones the suggestion until one day after [now]. */
  fun remindTomorrow(now: Long = System.currentTimeMillis()) {
    // For example, now = 1_000 gives 86_401_000, which is exactly 24 hours later in milliseconds.
    val tomorrow = now + TimeUnit.DAYS.toMillis(1)
    // Stored as a string and parsed back by getLong in isAllowed.
    PropertiesComponent.getInstance().setValue(REMIND_AFTER_KEY, tomorrow.toString())
  }

  /** If user chooses not to remind for current project, we don't show the suggestion for it. */
  fun doNotAskForProject(project: Project) {
    PropertiesComponent.getInstance(project).setValue(DO_NOT_ASK_FOR_PROJECT_KEY, true)
  }

  /** If user chooses to never show the suggestion, we don't show it again. */
  fun doNotShowAgain() {
    PropertiesComponent.getInstance().setValue(DO_NOT_SHOW_AGAIN_KEY, true)
  }

  @VisibleForTesting
  fun reset(project: Project) {
    // Clears both IDE-wide keys and the given project's key, restoring the default allowed state.
    PropertiesComponent.getInstance().unsetValue(REMIND_AFTER_KEY)
    PropertiesComponent.getInstance().unsetValue(DO_NOT_SHOW_AGAIN_KEY)
    PropertiesComponent.getInstance(project).unsetValue(DO_NOT_ASK_FOR_PROJECT_KEY)
  }
}
