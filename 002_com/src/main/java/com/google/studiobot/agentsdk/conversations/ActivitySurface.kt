package com.google.studiobot.agentsdk.conversations

/** The UI surface from which the agent was invoked. */
enum class ActivitySurface {
  /**
   * Default surface for callers that pass none, as in submitUserQuery.
   */
  UNDEFINED,
  TOOL_WINDOW,
  AGENT_TAB,
}
