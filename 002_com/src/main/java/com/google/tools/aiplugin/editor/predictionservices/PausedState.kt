package com.google.tools.aiplugin.editor.predictionservices

import kotlin.time.Clock
import kotlin.time.Duration
import kotlin.time.Instant

/** Predictions are paused from [start] for [duration], as told by [clock]. */
data class PausedState(val start: Instant, val duration: Duration, val clock: Clock)
