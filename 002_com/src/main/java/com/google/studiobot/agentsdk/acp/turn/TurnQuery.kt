package com.google.studiobot.agentsdk.acp.turn

import com.google.studiobot.agentsdk.conversations.ActivitySurface
import com.google.studiobot.agentsdk.trajectory.UserQueryStep
import com.google.studiobot.datamodel.data.Blob

/** Data class for a chat user query. */
data class TurnQuery(
  val text: String,
  val blobs: List<Blob>,
  val payloads: List<UserQueryStep.UserQueryPayload>,
  val surface: ActivitySurface = ActivitySurface.UNDEFINED,
) {
  /** Whether the query sends context. Slash commands skip it. */
  val sendsContext: Boolean
    get() = !text.trimStart().startsWith("/")
}
