package com.google.studiobot.agentsdk.tools

/** A way to sign in to an agent, as the UI offers it; [notice] is extra text the agent's dialect shows with it. */
data class AuthMethodOption(
  val id: String,
  val name: String,
  val description: String? = null,
  val notice: String? = null,
)
