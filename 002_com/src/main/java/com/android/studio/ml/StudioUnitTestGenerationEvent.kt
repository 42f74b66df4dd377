package com.android.studio.ml

/** Usage events of unit-test generation. */
sealed class StudioUnitTestGenerationEvent {
  /** Where the user asked for tests. */
  enum class EntryPoint { RIGHT_CLICK_MENU, AGENT_WINDOW }

  /** The conversation mode the request ran in. */
  enum class UserMode { CHAT, FAST, PLANNING }

  /** The user asked for unit tests to be generated or updated. */
  data class UnitTestGenerationRequest(
    val entryPoint: EntryPoint,
    val userMode: UserMode,
  ) : StudioUnitTestGenerationEvent()
}
