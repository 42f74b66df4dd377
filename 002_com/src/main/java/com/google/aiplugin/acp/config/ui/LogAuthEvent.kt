package com.google.aiplugin.acp.config.ui

import com.android.studio.ml.metrics.StudioBotAuthTelemetryReporter

/** Hands an auth event of the settings page to the registered auth telemetry reporter, if any. */
internal fun logAuthEvent(event: StudioBotAuthTelemetryReporter.Event) {
  StudioBotAuthTelemetryReporter.firstOrNull()?.logEvent(event)
}
