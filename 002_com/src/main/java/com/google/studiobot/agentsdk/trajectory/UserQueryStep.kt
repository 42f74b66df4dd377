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
  interface UserQueryPayload {
    /**
     * Context the query refers to: [text] for the model (a file path, an instruction), the
     * [startOffset]..[endOffset] span of the query that names it (0..0 when none), and how it is
     * shown ([displayName], [filePath], [category]).
     */
    data class Reference(
      val text: String,
      val startOffset: Int,
      val endOffset: Int,
      val displayName: String?,
      val filePath: String?,
      val category: ReferenceCategory,
    ) : UserQueryPayload

    /** What a [Reference] points at. */
    enum class ReferenceCategory {
      UNKNOWN,
      FILES,
      CODE,
    }
  }

  override fun toString(): String = "UserQueryStep($id, $text)"
}
