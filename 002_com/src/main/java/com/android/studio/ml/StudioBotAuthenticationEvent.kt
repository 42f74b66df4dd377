/*
 * Models authentication telemetry as three event shapes: one when the flow starts, one per action
 * on a page, and one when it ends. Each carries optional agent info. Every field defaults to
 * UNKNOWN or null, so an event can be built with only the values known at that moment.
 */
package com.android.studio.ml

sealed class StudioBotAuthenticationEvent {
  /**
   * Abstract, so every subclass must supply it; each subclass shown defaults it to null.
   */
  abstract val agentInfo: GeminiTelemetryEvent.AgentInfo?

  data class Started(
    public val entryPoint: EntryPoint = StudioBotAuthenticationEvent.Started.EntryPoint.UNKNOWN,
    override val agentInfo: GeminiTelemetryEvent.AgentInfo? = null,
  ) : StudioBotAuthenticationEvent() {
    public enum class EntryPoint {
      UNKNOWN,
      CHAT_TIMELINE,
      SETTINGS,
      OTHER
    }
  }

  /**
   * Records one action (completed, cancelled, other) on one page, along with the auth method
   * selected at that point.
   */
  data class Step(
    public val page: Page = StudioBotAuthenticationEvent.Step.Page.UNKNOWN,
    public val actionType: ActionType = StudioBotAuthenticationEvent.Step.ActionType.UNKNOWN,
    public val selectedMethod: AuthMethod = StudioBotAuthenticationEvent.AuthMethod.UNKNOWN,
    override val agentInfo: GeminiTelemetryEvent.AgentInfo? = null,
  ) : StudioBotAuthenticationEvent() {
    public enum class Page {
      UNKNOWN,
      METHOD_SELECTION,
      AUTHENTICATING,
      ENV_VAR_EDITOR,
      OTHER
    }

    public enum class ActionType {
      UNKNOWN,
      COMPLETED,
      CANCELLED,
      OTHER
    }
  }

  /**
   * Nothing here ties errorCode to outcome, so any outcome may carry a code or null.
   */
  data class Completed(
    public val method: AuthMethod = StudioBotAuthenticationEvent.AuthMethod.UNKNOWN,
    public val outcome: Outcome = StudioBotAuthenticationEvent.Completed.Outcome.UNKNOWN,
    public val errorCode: ErrorCode? = null,
    override val agentInfo: GeminiTelemetryEvent.AgentInfo? = null,
  ) : StudioBotAuthenticationEvent() {
    public enum class Outcome {
      UNKNOWN,
      SUCCESS,
      CANCELLED,
      FAILED,
      OTHER
    }

    public enum class ErrorCode {
      UNKNOWN,
      MISSING_SECRET,
      UNSUPPORTED_AUTH_METHOD,
      AGENT_NOT_INSTALLED,
      PROCESS_STARTUP_FAILED,
      HANDSHAKE_TIMEOUT,
      CONNECTION_FAILED,
      TERMINAL_AUTH_FAILED,
      RECONNECT_FAILED,
      AUTH_REQUIRED,
      PROTOCOL_ERROR,
      OTHER
    }
  }

  /**
   * Shared by Step.selectedMethod and Completed.method, so it sits at the sealed-class level
   * rather than inside either subclass.
   */
  public enum class AuthMethod {
    UNKNOWN,
    OAUTH_PERSONAL,
    OAUTH_BUSINESS,
    API_KEY,
    OTHER
  }
}
