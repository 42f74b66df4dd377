package com.android.studio.ml.metrics

import com.intellij.openapi.extensions.ExtensionPointName

/**
 * Receives authentication flow telemetry events from the implementation layer.
 * Register via:
 * <idea-plugin>
 * <extensions defaultExtensionNs="com.android.sml">
 * <studioBotAuthTelemetryReporter implementation="..."/>
 * </extensions>
 * </idea-plugin>
 */
interface StudioBotAuthTelemetryReporter {

  /** Sealed events representing distinct stages of the authentication flow. */
  sealed interface Event {
    /**
     * Every event subtype must supply this; no subtype gives it a default.
     */
    val agentId: String

    enum class Page {
      METHOD_SELECTION,
      AUTHENTICATING,
      ENV_VAR_EDITOR,
      OTHER,
    }

    enum class AuthMethod {
      UNKNOWN,
      OAUTH_PERSONAL,
      OAUTH_BUSINESS,
      API_KEY,
      OTHER,
    }

    /**
     * Emitted when an authentication process begins.
     *
     * @property entryPoint Where the auth flow was initiated from.
     * @property agentId The ID of the agent requiring auth.
     */
    data class Started(
      val entryPoint: EntryPoint,
      override val agentId: String,
    ) : Event {
      enum class EntryPoint {
        CHAT_TIMELINE,
        SETTINGS,
        OTHER,
      }
    }

    /**
     * Emitted when the user interacts with a specific authentication page/screen.
     *
     * @property page The current auth UI page.
     * @property type The type of action taken by the user.
     * @property selectedMethodId The selected auth method ID.
     * @property agentId The ID of the agent requiring auth.
     */
    data class Action(
      val page: Page,
      val type: ActionType,
      val selectedMethodId: String? = null,
      override val agentId: String,
    ) : Event {
      enum class ActionType {
        COMPLETED,
        CANCELLED,
        OTHER,
      }
    }

    /**
     * Emitted when the authentication flow concludes.
     *
     * @property methodId The final authentication method ID used.
     * @property outcome The outcome of the flow.
     * @property errorCode The error encountered, if applicable.
     * @property agentId The ID of the agent requiring auth.
     */
    data class Completed(
      val methodId: String? = null,
      val outcome: Outcome,
      val errorCode: ErrorCode? = null,
      override val agentId: String,
    ) : Event {
      /**
       * OTHER covers endings that fit none of the named outcomes.
       */
      enum class Outcome {
        SUCCESS,
        CANCELLED,
        FAILED,
        OTHER,
      }

      // Standardized error codes.
      enum class ErrorCode {
        /**
         * UNKNOWN and OTHER let a failure be reported when no specific code applies.
         */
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
        OTHER,
      }
    }
  }

  /**
   * Receives an [Event] to be processed.
   *
   * @param event The telemetry data.
   */
  fun logEvent(event: Event) {}

  companion object {
    /**
     * This name must match the registration key shown in the plugin XML above, or no reporter will
     * be found.
     */
    val EP_NAME: ExtensionPointName<StudioBotAuthTelemetryReporter> =
      ExtensionPointName.create("com.android.sml.studioBotAuthTelemetryReporter")

    /**
     * Returns null instead of throwing when the extension point is not registered, and also when
     * no reporter is registered, so callers must handle null. Only the first registered reporter
     * is returned; any others get no events through this helper.
     */
    fun firstOrNull(): StudioBotAuthTelemetryReporter? {
      return EP_NAME.extensionsIfPointIsRegistered.firstOrNull()
    }

    /** Standardized ID for the API Key authentication method. */
    const val API_KEY_METHOD_ID = "api-key"
  }
}
