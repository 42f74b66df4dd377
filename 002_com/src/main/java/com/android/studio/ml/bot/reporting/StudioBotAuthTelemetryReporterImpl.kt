/*
 * Each logEvent call fetches a MetricsReporter from the injected supplier, builds agent info from
 * the event's agentId and dispatches on the event's subtype. Started, Action and Completed each
 * produce exactly one StudioBotAuthenticationEvent of the matching kind. Every enum is converted
 * constant-for-constant by name through a when with no else branch. Auth method ids are strings,
 * so they are first classified by AcpAuthTelemetry.authMethodCategory before conversion. The
 * Completed error code is optional and stays null when absent.
 */
package com.android.studio.ml.bot.reporting

import com.android.studio.ml.MetricsReporter
import com.android.studio.ml.StudioBotAuthenticationEvent
import com.android.studio.ml.metrics.StudioBotAuthTelemetryReporter
import com.android.studio.ml.metrics.StudioBotAuthTelemetryReporter.Event
import com.google.aiplugin.acp.config.AcpAgentId
import com.google.studiobot.agentsdk.acp.AcpAuthTelemetry

/**
 * Maps ACP-specific auth telemetry events to the internal [StudioBotAuthenticationEvent]
 * representation and logs them.
 */
class StudioBotAuthTelemetryReporterImpl(
  private val metricsReporter: () -> MetricsReporter = { MetricsReporter.getInstance() }
) : StudioBotAuthTelemetryReporter {

  override fun logEvent(event: Event) {
    // The supplier is called on every event rather than once at construction, so each event goes
    // to whatever instance it returns at that moment.
    val reporter = metricsReporter()
    // The same agent info object is attached to whichever event kind is logged below.
    val agentInfo = AgentTelemetryUtils.createAgentInfo(AcpAgentId(event.agentId))

    when (event) {
      is Event.Started -> {
        // The entry point tells where the flow began, such as the chat timeline or settings.
        reporter.logStudioBotAuthenticationEvent(
          StudioBotAuthenticationEvent.Started(toStudioBotEntryPoint(event.entryPoint), agentInfo)
        )
      }

      is Event.Action -> {
        // A Step combines the page the user was on, what they did there and the method they had
        // selected, in that argument order.
        reporter.logStudioBotAuthenticationEvent(
          StudioBotAuthenticationEvent.Step(
            toStudioBotPage(event.page),
            toStudioBotActionType(event.type),
            toStudioBotAuthMethod(event.selectedMethodId),
            agentInfo,
          )
        )
      }

      is Event.Completed -> {
        // errorCode goes through let, so a missing code is logged as null rather than being
        // converted to UNKNOWN.
        reporter.logStudioBotAuthenticationEvent(
          StudioBotAuthenticationEvent.Completed(
            toStudioBotAuthMethod(event.methodId),
            toStudioBotOutcome(event.outcome),
            event.errorCode?.let(::toStudioBotErrorCode),
            agentInfo,
          )
        )
      }
    }
  }

  // The id is categorised first, and the mapping then goes by category; the signature accepts a
  // null id, and authMethodCategory decides how it is categorised.
  private fun toStudioBotAuthMethod(methodId: String?): StudioBotAuthenticationEvent.AuthMethod {
    return when (AcpAuthTelemetry.authMethodCategory(methodId)) {
      Event.AuthMethod.UNKNOWN -> StudioBotAuthenticationEvent.AuthMethod.UNKNOWN
      Event.AuthMethod.OAUTH_PERSONAL -> StudioBotAuthenticationEvent.AuthMethod.OAUTH_PERSONAL
      Event.AuthMethod.OAUTH_BUSINESS -> StudioBotAuthenticationEvent.AuthMethod.OAUTH_BUSINESS
      Event.AuthMethod.API_KEY -> StudioBotAuthenticationEvent.AuthMethod.API_KEY
      Event.AuthMethod.OTHER -> StudioBotAuthenticationEvent.AuthMethod.OTHER
    }
  }

  // Maps one-to-one by name; adding a source entry point breaks compilation until a branch is
  // added here.
  private fun toStudioBotEntryPoint(
    entryPoint: Event.Started.EntryPoint
  ): StudioBotAuthenticationEvent.Started.EntryPoint {
    return when (entryPoint) {
      Event.Started.EntryPoint.CHAT_TIMELINE ->
        StudioBotAuthenticationEvent.Started.EntryPoint.CHAT_TIMELINE
      Event.Started.EntryPoint.SETTINGS ->
        StudioBotAuthenticationEvent.Started.EntryPoint.SETTINGS
      Event.Started.EntryPoint.OTHER -> StudioBotAuthenticationEvent.Started.EntryPoint.OTHER
    }
  }

  // Each page maps to the same-named Step page, and a new source page needs a matching branch
  // before the code compiles.
  private fun toStudioBotPage(page: Event.Page): StudioBotAuthenticationEvent.Step.Page {
    return when (page) {
      Event.Page.METHOD_SELECTION ->
        StudioBotAuthenticationEvent.Step.Page.METHOD_SELECTION
      Event.Page.AUTHENTICATING ->
        StudioBotAuthenticationEvent.Step.Page.AUTHENTICATING
      Event.Page.ENV_VAR_EDITOR ->
        StudioBotAuthenticationEvent.Step.Page.ENV_VAR_EDITOR
      Event.Page.OTHER ->
        StudioBotAuthenticationEvent.Step.Page.OTHER
    }
  }

  // Action types map by name, so a CANCELLED step stays distinct from a COMPLETED one in the
  // logged Step.
  private fun toStudioBotActionType(
    actionType: Event.Action.ActionType
  ): StudioBotAuthenticationEvent.Step.ActionType {
    return when (actionType) {
      Event.Action.ActionType.COMPLETED -> StudioBotAuthenticationEvent.Step.ActionType.COMPLETED
      Event.Action.ActionType.CANCELLED -> StudioBotAuthenticationEvent.Step.ActionType.CANCELLED
      Event.Action.ActionType.OTHER -> StudioBotAuthenticationEvent.Step.ActionType.OTHER
    }
  }

  // The outcome is always present on Completed, unlike the error code, so it is converted
  // directly.
  private fun toStudioBotOutcome(
    outcome: Event.Completed.Outcome
  ): StudioBotAuthenticationEvent.Completed.Outcome {
    return when (outcome) {
      Event.Completed.Outcome.SUCCESS -> StudioBotAuthenticationEvent.Completed.Outcome.SUCCESS
      Event.Completed.Outcome.CANCELLED -> StudioBotAuthenticationEvent.Completed.Outcome.CANCELLED
      Event.Completed.Outcome.FAILED -> StudioBotAuthenticationEvent.Completed.Outcome.FAILED
      Event.Completed.Outcome.OTHER -> StudioBotAuthenticationEvent.Completed.Outcome.OTHER
    }
  }

  // Reached only for a non-null error code; each of the twelve source codes maps to the target
  // constant of the same name.
  private fun toStudioBotErrorCode(
    errorCode: Event.Completed.ErrorCode
  ): StudioBotAuthenticationEvent.Completed.ErrorCode {
    return when (errorCode) {
      Event.Completed.ErrorCode.UNKNOWN -> StudioBotAuthenticationEvent.Completed.ErrorCode.UNKNOWN
      Event.Completed.ErrorCode.MISSING_SECRET -> StudioBotAuthenticationEvent.Completed.ErrorCode.MISSING_SECRET
      Event.Completed.ErrorCode.UNSUPPORTED_AUTH_METHOD -> StudioBotAuthenticationEvent.Completed.ErrorCode.UNSUPPORTED_AUTH_METHOD
      Event.Completed.ErrorCode.AGENT_NOT_INSTALLED -> StudioBotAuthenticationEvent.Completed.ErrorCode.AGENT_NOT_INSTALLED
      Event.Completed.ErrorCode.PROCESS_STARTUP_FAILED -> StudioBotAuthenticationEvent.Completed.ErrorCode.PROCESS_STARTUP_FAILED
      Event.Completed.ErrorCode.HANDSHAKE_TIMEOUT -> StudioBotAuthenticationEvent.Completed.ErrorCode.HANDSHAKE_TIMEOUT
      Event.Completed.ErrorCode.CONNECTION_FAILED -> StudioBotAuthenticationEvent.Completed.ErrorCode.CONNECTION_FAILED
      Event.Completed.ErrorCode.TERMINAL_AUTH_FAILED -> StudioBotAuthenticationEvent.Completed.ErrorCode.TERMINAL_AUTH_FAILED
      Event.Completed.ErrorCode.RECONNECT_FAILED -> StudioBotAuthenticationEvent.Completed.ErrorCode.RECONNECT_FAILED
      Event.Completed.ErrorCode.AUTH_REQUIRED -> StudioBotAuthenticationEvent.Completed.ErrorCode.AUTH_REQUIRED
      Event.Completed.ErrorCode.PROTOCOL_ERROR -> StudioBotAuthenticationEvent.Completed.ErrorCode.PROTOCOL_ERROR
      Event.Completed.ErrorCode.OTHER -> StudioBotAuthenticationEvent.Completed.ErrorCode.OTHER
    }
  }
}
