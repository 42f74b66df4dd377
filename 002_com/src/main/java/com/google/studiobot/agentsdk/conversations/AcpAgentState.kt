package com.google.studiobot.agentsdk.conversations

import com.google.studiobot.agentsdk.tools.AuthMethodOption

/** The state of an external ACP agent: its process, its connection and whether the user is signed in. */
sealed interface AcpAgentState {
  /** True once a session could be opened or sign-in succeeded. */
  val isReady: Boolean
    get() = this is Ready

  /** The process is being launched. */
  data object Starting : AcpAgentState

  /** The process runs and answered the handshake; no session has been opened yet. */
  data object OnlyConnected : AcpAgentState

  /** No process runs. */
  data object Disconnected : AcpAgentState

  /** The agent wants the user to sign in with one of [methods]; [lastError] says why, when known. */
  data class NeedsAuth(
    val methods: List<AuthMethodOption>,
    val lastError: String? = null,
    val isCancelled: Boolean = false,
    val dismissed: Boolean = false,
  ) : AcpAgentState

  /** Sign-in with [methodId] is running. */
  data class Authenticating(val methodId: String?) : AcpAgentState

  /** Signed in (or no sign-in needed) and usable. */
  data class Ready(val accountInfo: AccountInfo = AccountInfo()) : AcpAgentState {
    /** What the agent reported about the account, such as its tier. */
    data class AccountInfo(val userTier: String? = null)
  }
}
