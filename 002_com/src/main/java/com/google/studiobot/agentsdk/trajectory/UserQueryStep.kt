package com.google.studiobot.agentsdk.trajectory

import com.google.studiobot.datamodel.data.Blob

/** The user's query of one turn, with its attached blobs and payloads. */
class UserQueryStep(
  override val id: String,
  val text: String,
  val blobs: List<Blob> = emptyList(),
  val payloads: List<UserQueryPayload> = emptyList(),
) : TrajectoryStep {
  /** Structured data stored with a query (a code reference, a file, …). */
  interface UserQueryPayload

  override fun toString(): String = "UserQueryStep($id, $text)"
}
