package com.google.studiobot.agentsdk.conversations

import com.google.studiobot.agentsdk.permissions.PermissionMode
import com.google.studiobot.agentsdk.trajectory.TrajectoryStep

/** The content of a conversation: its steps, its permission mode and the last error. */
data class ConversationState(
  val steps: List<TrajectoryStep> = emptyList(),
  val permissionMode: PermissionMode = PermissionMode.DEFAULT,
  val modelDisplayName: String? = null,
  val errorMessage: String? = null,
  /** The session options of an ACP agent's conversation; null for other conversations. */
  val acpSessionState: AcpSessionState? = null,
)

/** The conversations of a project; [isPreLoad] while they are still being loaded. */
sealed interface ConversationsState {
  val conversations: Map<String, Conversation>
  val isPreLoad: Boolean

  data class Loaded(
    override val conversations: Map<String, Conversation> = emptyMap(),
    override val isPreLoad: Boolean = false,
  ) : ConversationsState

  /** The conversation store is held by another process, so its conversations can't be read. */
  data object Locked : ConversationsState {
    override val conversations: Map<String, Conversation> = emptyMap()
    override val isPreLoad: Boolean = false
  }
}
