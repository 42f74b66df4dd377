package com.google.studiobot.ui.api

/**
 * Shared constants for trajectory UI elements like actions, tabs, and tool windows.
 */
object TrajectoryConstants {
  /**
   * One ID serves both the new-tab and the existing-empty-tab buttons, so a handler cannot tell
   * them apart by ID alone.
   */
  object OpenTab {
    /**
     * ID for the "Open New Tab" as well as the "Open Existing Tab" buttons for opening a new tab
     * in the Chat editor, or opening an existing empty tab
     */
    const val ACTION_ID = "com.google.studiobot.container.trajectory.NewTrajectoryTabAction"
  }

  /**
   * ID and CONTROLLER_ID are separate strings, so code that routes by one cannot compare it with
   * the other.
   */
  object ToolWindow {
    /** ID for the Android Studio tool window. */
    const val ID = "StudioBot"

    /**
     * Controller ID for API and handler routing. Unlike [ID], this identifies the tool window
     * controller kind rather than the concrete window ID.
     */
    const val CONTROLLER_ID = "TOOL_WINDOW"
  }

  object Activate {
    /**
     * ID for the "Activate" button for focus/switching to an existing tab, or creating a new tab
     * and sending the first query.
     */
    const val ACTION_ID = "com.google.studiobot.container.trajectory.ActivateChatAction"
  }

  /**
   * These strings are action IDs, so renaming one breaks every lookup of that action by ID, such
   * as ActionManager calls and keymap bindings.
   */
  object ConversationActions {
    const val NEW_CONVERSATION =
      "com.google.studiobot.container.trajectory.CreateNewConversationAction"
    const val CYCLE_CONVERSATIONS =
      "com.google.studiobot.container.trajectory.CycleConversationsAction"
    const val NEXT_CONVERSATION =
      "com.google.studiobot.container.trajectory.MoveToNextConversationAction"
    const val PREVIOUS_CONVERSATION =
      "com.google.studiobot.container.trajectory.MoveToPreviousConversationAction"
  }

  object NestedEditorActions {
    const val TOGGLE = "com.google.studiobot.container.trajectory.ToggleNestedEditorAction"
  }

  object Skills {
    const val ACTION_ID = "com.google.studiobot.container.skills.ManageSkillsAction"
  }

  /**
   * Contexts used when creating actions for specific UI places (e.g., popups or settings dialogs).
   */
  object ActionPlace {
    /** Place tag for actions in the completion popup. */
    const val QUERY_BOX_COMPLETION_POPUP = "QueryBoxCompletionPopup"

    /** Place tag for actions in the Skills settings dialog. */
    const val SETTINGS = "SkillsSettingsConfigurable"
  }
}
