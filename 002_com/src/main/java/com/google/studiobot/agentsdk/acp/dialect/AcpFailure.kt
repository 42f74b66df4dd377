package com.google.studiobot.agentsdk.acp.dialect

/**
 * Closed classification of what went wrong on the connection/turn path.
 */
sealed interface AcpFailure {
    /** Authentication is required; optionally carries the agent's own message. */
    data class AuthRequired(val agentMessage: String?) : AcpFailure

    /** The agent's CLI is not installed. */
    data object NotInstalled : AcpFailure

    /** Handshake timed out. */
    data object HandshakeTimeout : AcpFailure

    /** Agent failed to start. */
    data object StartupFailed : AcpFailure

    /** Terminal authentication failed. */
    data object TerminalAuthFailed : AcpFailure

    /** An auth method had no implemented flow. */
    data object UnsupportedAuthMethod : AcpFailure

    /** Transport or connection failure. */
    data object Connection : AcpFailure

    /** Protocol error. */
    data object Protocol : AcpFailure

    /** Anything else, carrying the original message for diagnostics. */
    data class Unknown(val message: String?) : AcpFailure
}
