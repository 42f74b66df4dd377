package com.google.studiobot.datamodel.agents

/** Limits of one agent run. */
data class RunConfig(
  /** Model requests one user query may make before the turn stops. */
  val maxModelRequests: Int = 50,
)
