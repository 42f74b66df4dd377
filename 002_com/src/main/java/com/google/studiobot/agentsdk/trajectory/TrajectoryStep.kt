package com.google.studiobot.agentsdk.trajectory

/** One entry of a conversation's trajectory: a user query, a model answer or a tool call. */
sealed interface TrajectoryStep {
  val id: String
}
