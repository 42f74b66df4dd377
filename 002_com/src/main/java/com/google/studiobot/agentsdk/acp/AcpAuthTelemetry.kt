/*
 * Turns the outcome of an ACP authenticate call into a completed-auth telemetry event, and sorts
 * raw auth method ids into coarse categories. completedEvent picks the outcome from the AuthResult
 * subtype. Only for failures does it derive an error code, first unwrapping the AuthFailure and
 * then mapping the AcpFailure it wraps. authMethodCategory canonicalizes an id through
 * DefaultDialect and then matches it against fixed lists.
 */
package com.google.studiobot.agentsdk.acp

import com.android.studio.ml.metrics.StudioBotAuthTelemetryReporter
import com.google.aiplugin.acp.config.AcpAgentId
import com.google.studiobot.agentsdk.acp.dialect.AcpFailure
import com.google.studiobot.agentsdk.acp.dialect.DefaultDialect

/** Maps ACP `authenticate` outcomes onto auth telemetry events. */
object AcpAuthTelemetry {

  /**
   * The when covers every subtype of the sealed AuthResult, so a new subtype needs a new branch
   * here. Only Failed passes an errorCode. Every event carries the method id and the agent id's
   * value.
   */
  internal fun completedEvent(
    result: DefaultAcpAgent.AuthResult,
    agentId: AcpAgentId,
  ): StudioBotAuthTelemetryReporter.Event.Completed =
    when (result) {
      is DefaultAcpAgent.AuthResult.Success ->
        StudioBotAuthTelemetryReporter.Event.Completed(
          methodId = result.methodId,
          outcome = StudioBotAuthTelemetryReporter.Event.Completed.Outcome.SUCCESS,
          agentId = agentId.value,
        )

      is DefaultAcpAgent.AuthResult.Cancelled ->
        StudioBotAuthTelemetryReporter.Event.Completed(
          methodId = result.methodId,
          outcome = StudioBotAuthTelemetryReporter.Event.Completed.Outcome.CANCELLED,
          agentId = agentId.value,
        )

      is DefaultAcpAgent.AuthResult.Failed ->
        StudioBotAuthTelemetryReporter.Event.Completed(
          methodId = result.methodId,
          outcome = StudioBotAuthTelemetryReporter.Event.Completed.Outcome.FAILED,
          errorCode = errorCode(result.failure),
          agentId = agentId.value,
        )
    }

  /**
   * GenericError hands its wrapped AcpFailure to the overload below, for example
   * GenericError(AcpFailure.Protocol) gives PROTOCOL_ERROR. The two object cases map directly.
   */
  private fun errorCode(
    failure: DefaultAcpAgent.AuthResult.AuthFailure
  ): StudioBotAuthTelemetryReporter.Event.Completed.ErrorCode =
    when (failure) {
      is DefaultAcpAgent.AuthResult.AuthFailure.GenericError -> errorCode(failure.failure)
      // signIn returns ReconnectFailed when terminal auth ran but the agent could not be
      // relaunched.
      DefaultAcpAgent.AuthResult.AuthFailure.ReconnectFailed ->
        StudioBotAuthTelemetryReporter.Event.Completed.ErrorCode.RECONNECT_FAILED
      // signIn returns MissingSecret when no secret env var is configured for the agent.
      DefaultAcpAgent.AuthResult.AuthFailure.MissingSecret ->
        StudioBotAuthTelemetryReporter.Event.Completed.ErrorCode.MISSING_SECRET
    }

  /**
   * AuthRequired and Unknown are matched by type because they carry data, and that data is
   * dropped. The other cases are matched as singleton objects.
   */
  internal fun errorCode(
    failure: AcpFailure
  ): StudioBotAuthTelemetryReporter.Event.Completed.ErrorCode =
    when (failure) {
      is AcpFailure.AuthRequired ->
        StudioBotAuthTelemetryReporter.Event.Completed.ErrorCode.AUTH_REQUIRED
      // Both AgentNotConfiguredException and AgentNotInstalledException classify as NotInstalled.
      AcpFailure.NotInstalled ->
        StudioBotAuthTelemetryReporter.Event.Completed.ErrorCode.AGENT_NOT_INSTALLED
      // ProcessStartupException yields HandshakeTimeout when its cause chain holds a
      // TimeoutCancellationException.
      AcpFailure.HandshakeTimeout ->
        StudioBotAuthTelemetryReporter.Event.Completed.ErrorCode.HANDSHAKE_TIMEOUT
      AcpFailure.StartupFailed ->
        StudioBotAuthTelemetryReporter.Event.Completed.ErrorCode.PROCESS_STARTUP_FAILED
      AcpFailure.TerminalAuthFailed ->
        StudioBotAuthTelemetryReporter.Event.Completed.ErrorCode.TERMINAL_AUTH_FAILED
      AcpFailure.UnsupportedAuthMethod ->
        StudioBotAuthTelemetryReporter.Event.Completed.ErrorCode.UNSUPPORTED_AUTH_METHOD
      AcpFailure.Connection ->
        StudioBotAuthTelemetryReporter.Event.Completed.ErrorCode.CONNECTION_FAILED
      AcpFailure.Protocol -> StudioBotAuthTelemetryReporter.Event.Completed.ErrorCode.PROTOCOL_ERROR
      is AcpFailure.Unknown -> StudioBotAuthTelemetryReporter.Event.Completed.ErrorCode.OTHER
    }

  /**
   * A null id gives UNKNOWN, an id in no list gives OTHER, and "api-key" gives API_KEY.
   */
  fun authMethodCategory(
    methodId: String?
  ): StudioBotAuthTelemetryReporter.Event.AuthMethod {
    val canonicalMethodId = methodId?.let(DefaultDialect::canonicalAuthMethodId)
    // Matching is exact string equality on the canonical id, so any id not spelled exactly as
    // listed lands in OTHER.
    return when (canonicalMethodId) {
      null -> StudioBotAuthTelemetryReporter.Event.AuthMethod.UNKNOWN
      "api-key" -> StudioBotAuthTelemetryReporter.Event.AuthMethod.API_KEY
      "oauth-business",
      "console-login",
      "anthropic-console",
      "agent-platform" -> StudioBotAuthTelemetryReporter.Event.AuthMethod.OAUTH_BUSINESS
      "oauth-personal",
      "github-login",
      "copilot-login",
      "augment-oauth",
      "factory-oauth",
      "github-oauth",
      "jetbrains-oauth",
      "chat-gpt-device-code",
      "opencode-oauth",
      "chat-gpt" -> StudioBotAuthTelemetryReporter.Event.AuthMethod.OAUTH_PERSONAL
      else -> StudioBotAuthTelemetryReporter.Event.AuthMethod.OTHER
    }
  }
}
