package com.android.studio.ml.npa.entry

/**
 * How much the import agent pauses for the user while migrating a project. The prompt names the
 * mode as "Migration Pacing: [agentDisplayName]", and the chosen mode is stored by its [name].
 */
enum class InteractivityMode(val agentDisplayName: String) {
  /** Stops for the user's approval of the plan and after each phase. */
  INTERACTIVE("Interactive (pause for approval after each phase)"),

  /** Runs through all phases once the plan is approved. */
  AUTONOMOUS("Autonomous (proceed without pausing between phases)"),
}
